/*
 * Runnable whose run catches the exception it raises, prints its stack trace and returns.
 */
package com.evvinix.common.lib.decoder;

public class AudioDecodeRunnable implements Runnable {
    
    @Override
    public void run() {
        try {
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
