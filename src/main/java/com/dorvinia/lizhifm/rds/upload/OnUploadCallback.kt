package com.dorvinia.lizhifm.rds.upload

interface OnUploadCallback {
    fun onSuccess(task: UploadTask)

    fun onFailure(task: UploadTask, message: String?)
}
