package com.android.ex.camera2.portability;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

/**
 * Records the codes of the messages it handles.
 */
public class HistoryHandler extends Handler{

    public final LinkedList<Integer> history;

    public HistoryHandler(Looper looper) {
        super(looper);
        history = new LinkedList<Integer>();
        // Seed the history with -1 as a placeholder entry
        history.offerLast(-1);
    }

    public String buildHistoryKey(int id) {
        // For id 3 and history [-1, 5] this yields HIST_ID3_-1_5_HEND, and the key grows with up
        // to 400 entries.
        String historyMessage = new String("HIST") + "_ID" + id;
        for (Integer record: history) {
            historyMessage += "_" + record.toString();
        }
        return historyMessage + "_HEND";
    }

    @Override
    public void handleMessage(Message msg) {
        // Once more than 400 codes have arrived, the -1 seed is the first entry trimmed.
        history.offerLast(msg.what);
        // Keep at most the last 400 entries.
        while (history.size() > 400) {
            history.pollFirst();
        }
    }
}
