/*
 * Passes a failure code to a DictionaryListener as an RxJava consumer; notifyFailure subscribes it
 * on the main thread, so onDownloadFail runs there.
 */
package com.zennobex.function.dictionary;

import io.reactivex.functions.Consumer;

class DownloadFailNotifier implements Consumer<DictionaryListener> {
    final DictionaryManager manager;
    final int errorCode;

    DownloadFailNotifier(DictionaryManager manager, int errorCode) {
        this.manager = manager;
        this.errorCode = errorCode;
    }

    @Override
    public void accept(DictionaryListener listener) throws Exception {
        // A null listener receives no call.
        if(listener != null) {
            listener.onDownloadFail(this.errorCode);
        }
    }
}
