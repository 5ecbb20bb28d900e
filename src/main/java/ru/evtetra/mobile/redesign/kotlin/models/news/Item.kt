/*
 * One news entry with a title, a date, and short and full text, made Parcelable through @Parcelize
 * and also Serializable.
 */
package ru.evtetra.mobile.redesign.kotlin.models.news

import android.annotation.SuppressLint
import android.os.Parcelable

import java.io.Serializable
import java.util.Date

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Item(
    val title: String,
    val date: Date,
    val shortText: String,
    val text: String
) : Serializable, Parcelable
