package com.pelsatec.kish_festival;

import utils.MyHttpEntity;

class talent_S1$UploadAsyncTask$1 implements MyHttpEntity.ProgressListener {
    final talent_S1.UploadAsyncTask uploadTask;

    @Override // utils.MyHttpEntity.ProgressListener
    public void transferred(float num) {
        this.uploadTask.publishProgress(Integer.valueOf((int) num));
    }

    talent_S1$UploadAsyncTask$1(talent_S1.UploadAsyncTask task) {
        this.uploadTask = task;
    }
}
