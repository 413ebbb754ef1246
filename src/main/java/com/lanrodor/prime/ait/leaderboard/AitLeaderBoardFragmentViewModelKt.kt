/*
 * Paging constants for the leaderboard view model's exam loading checks.
 */
@file:JvmName("AitLeaderBoardFragmentViewModelKt")

package com.lanrodor.prime.ait.leaderboard

const val OFFSET = 5
const val pageSize:Int = 10
