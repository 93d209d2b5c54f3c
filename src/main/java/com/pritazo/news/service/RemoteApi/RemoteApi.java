package com.pritazo.news.service.RemoteApi;

import android.content.Context;

import java.io.Serializable;

/**
 * A remote call that RemoteIntentService runs on its worker thread and whose result it keeps.
 */
public abstract class RemoteApi implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Returns false when the call failed. */
    public abstract boolean execute(Context context);
}
