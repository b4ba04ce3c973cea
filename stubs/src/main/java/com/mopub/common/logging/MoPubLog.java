// Stands in for MoPub's MoPubLog: its log levels only.
package com.mopub.common.logging;

public class MoPubLog {
  public enum LogLevel { DEBUG }
}
