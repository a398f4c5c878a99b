/*
 * Passes upload progress reported by MyHttpEntity on to the upload task, truncating the float
 * value to an int before publishing it.
 */
package com.pelsatec.kish_festival;

import utils.MyHttpEntity;

class UploadProgressListener implements MyHttpEntity.ProgressListener {
final avatar_pic.UploadAsyncTask uploadTask;
        UploadProgressListener(avatar_pic.UploadAsyncTask uploadTask){
        this.uploadTask=uploadTask;
        }
@Override
public void transferred(float progress) {
        uploadTask.publishProgress((int) progress);
        }
        }
