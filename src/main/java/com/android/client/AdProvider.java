package com.android.client;

/** An app-side source of ads, handed to the payment handler. */
public interface AdProvider {
}
