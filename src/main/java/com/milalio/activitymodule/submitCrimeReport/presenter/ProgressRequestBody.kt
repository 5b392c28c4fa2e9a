/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and, for each chunk, posts a
 * percentage to mListener on the main thread through ProgressUpdater. contentLength and the
 * progress total both read the file's length.
 */
package com.milalio.activitymodule.submitCrimeReport.presenter

import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

class ProgressRequestBody(var mFile: File, var mPath: String, var mListener: UploadCallbacks,var content_type:String) : RequestBody() {
    override fun contentType(): MediaType? {
        return (content_type+"/*").toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val `in` = FileInputStream(mFile)
        var uploaded: Long = 0
        try {
            var read: Int
            val handler = Handler(Looper.getMainLooper())
            while (`in`.read(buffer).also { read = it } != -1) {

                // update progress on UI thread
                handler.post(ProgressUpdater(uploaded, fileLength))
                // Each post reports the bytes sent before this chunk: a 4096-byte file posts 0
                // then 50, and an empty file posts nothing.
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            }
        } finally {
            `in`.close()
        }
    }

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    inner class ProgressUpdater(private val mUploaded: Long, private val mTotal: Long) : Runnable {
        override fun run() {
            mListener.onProgressUpdate((100 * mUploaded / mTotal).toInt())
        }
    }

    override fun contentLength(): Long {
        return mFile.length()
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }


}
