/*
 * Plays one video whose path or URL arrives in the launching intent's attachment_url extra, with a
 * buffering dialog shown until the VideoView is prepared or reports an error. The header title is
 * built from the id extra, and playback controls are attached only after preparation finishes.
 */
package com.milalio.activitymodule.alldetails.adapter

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.milalio.R

class VideoPlayerActivity : AppCompatActivity() {
    private var mediaController: MediaController? = null
    private var pd: ProgressDialog? = null
    private var imageUrl: String?=null
    private var id: String = ""

    override fun onBackPressed() {
        super.onBackPressed()
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        val videoView = findViewById<VideoView>(R.id.video)
        if (intent.getStringExtra("attachment_url") != null) {
            imageUrl = intent.getStringExtra("attachment_url")
            // Once attachment_url is present, an id extra must also be present, because the
            // non-null assertion throws otherwise.
            id = intent.getStringExtra("id")!!
       }
        // For example, an id of "42" gives "REPORT #42", while a missing id stays "" and falls
        // back to the fixed title.
        if (id.length>0){
            findViewById<TextView>(R.id.hadderTitle).text="REPORT #${id}"
        }else{
            findViewById<TextView>(R.id.hadderTitle).text="MilaLio"
        }


        // The dialog is shown before playback starts, and only the prepared or error listener
        // below dismisses it.
        pd = ProgressDialog(this)
        pd!!.setMessage("Buffering video please wait...")
        pd!!.show()

        findViewById<AppCompatImageView>(R.id.img_f1_back).setOnClickListener {
            onBackPressed()
        }

        videoView.setVideoPath(imageUrl)
        // The MediaController is created and anchored only after the video is prepared, so
        // controls never appear for a video that failed to load.
        videoView.setOnPreparedListener {
            mediaController = MediaController(this)
            mediaController!!.setAnchorView(videoView)
            videoView.setMediaController(mediaController)
            pd!!.dismiss()
        }
        // Returning false leaves the error unhandled here, so VideoView goes on with its own error
        // handling after the dialog is closed.
        videoView.setOnErrorListener { _, _, _ ->
            pd!!.dismiss()
            false
        }

        // Calling start before preparation is allowed, because VideoView holds the request and
        // begins playback once it is prepared.
        videoView.start()

    }
}
