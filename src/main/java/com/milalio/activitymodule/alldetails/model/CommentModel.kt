/*
 * One comment's media URLs, text and type; progress and time are mutable.
 */
package com.milalio.activitymodule.alldetails.model

class CommentModel(val imgUrl:String,
                   val videoUrl:String,
                   val comment:String,
                   var progress:Boolean,
                   val mediType:String,
                   var time:String)
