/*
 * Provides a lazily created, process-wide GameParser through double-checked locking; resetAll does
 * nothing here.
 */
package com.evvenix.sylzg;

import android.content.Context;

import com.evvenix.BaseGameParser;
import com.evvenix.base.GameApplicationContext;

public class GameParser extends BaseGameParser {
    /**
     * Volatile so the unsynchronized first check never sees a partly constructed instance.
     */
    private static volatile GameParser instance;
    /**
     * Read once at class initialization; later reassignments of GameApplicationContext.mContext
     * are not reflected here.
     */
    protected static Context mContext = GameApplicationContext.mContext;

    public static GameParser getInstance() {
        if (instance == null) {
            synchronized (GameParser.class) {
                if (instance == null) {
                    instance = new GameParser();
                }
            }
        }
        return instance;
    }
    @Override
    public void resetAll() {
    }
}
