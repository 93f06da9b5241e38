/*
 * Joins a DecodeItem into one label; for example, year 2019, make M and model X give "2019 M X".
 */
package com.dranonia.dealerapp.network.epi

val DecodeItem.yearMakeModel: String
    get() = "$year $make $model"
