/*
 * Declares an empty singleton object that has no members.
 */
package com.lanrodor.prime.ait.leaderboard

object UserRepository
