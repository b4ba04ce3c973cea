// Stands in for Unity's IUnityMonetizationListener: with no ad content here, nothing calls it.
package com.unity3d.services.monetization;

public interface IUnityMonetizationListener {
}
