package com.milalio.activitymodule.submitCrimeReport.model

/**
 * One identity the reporter can post as: "1" the signed-in user (name and profile picture) or
 * "Anonymous" with an empty image.
 */
class EntheticModel(val id: String, val name: String, val image: String)
