/*
 * Fetches and updates profile data through a remote service and returns results as RxJava Single
 * or Completable. Each call reads the access token and user id from UserManager when the method is
 * invoked, not when the result is subscribed. The profile read and both teacher academic writes
 * copy the returned board, standard and subject mapping into UserProfile before emitting it, so
 * that store stays in step with the server.
 */
package com.lanrodor.profile

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.sharedpreferences.UserProfile
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.profile.teacher.BoardDto
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import com.lanrodor.profile.teacher.MasterStandardDto
import com.lanrodor.profile.teacher.StdVsSubDto
import io.reactivex.Completable
import io.reactivex.Single
import java.util.HashSet
import java.util.TreeMap

object ProfileRepository {

    /**
     * Created once, when the object is first accessed, and shared by every call below.
     */
    private val profileService = TenoRestAdapter.getService().create(ProfileService::class.java)

    /**
     * If the response carries no teacher mapping, UserProfile is left unchanged. A failed request
     * reaches the subscriber without touching it.
     */
    fun getProfile() =
        profileService.getProfile(UserManager.getInstance().accessToken, UserManager.getInstance().userId)
            .flatMap { profileDto ->
                profileDto.boardVsStdVsSubDto?.let { UserProfile.addOrUpdateTeacherAcademicProfile(it) }
                // Passes the same response object on, so subscribers receive it only after the
                // local store is updated.
                Single.just(profileDto)
            }

    fun getMasterBoardList(): Single<List<BoardDto>> =
        profileService.getMasterBoardList(UserManager.getInstance().accessToken)

    fun getMasterStandardList(board: BoardDto): Single<List<MasterStandard>> =
        profileService.getMasterStandardList(
            UserManager.getInstance().accessToken,
            board.boardCode
        ).flatMap {
            // Unwraps the response so callers receive only its data list.
            Single.just(it.data)
        }

    /**
     * Sends only the board string and the standard's name. No token or user id goes with this
     * request.
     */
    fun getSubjects(
        board: String,
        standard: MasterStandardDto
    ): Single<List<String>> =
        profileService.getSubjects(board, standard.standardName)

    /**
     * The map is converted before the request is built. On success the saved mapping is stored in
     * UserProfile and then emitted. On error nothing is stored.
     */
    fun createOrUpdateTeacherAcademicProfile(
        board: BoardDto,
        standardVsSubject: TreeMap<MasterStandardDto, HashSet<String>>
    ): Single<BoardVsStdVsSubDto> =
        profileService.createOrUpdateTeacherAcademicProfile(
            userId = UserManager.getInstance().userId,
            accessToken = UserManager.getInstance().accessToken,
            boardVsStdVsSubDto = toBoardVsStdVsSubDtoList(board, standardVsSubject)
        ).flatMap { boardVsStdVsSub ->
            UserProfile.addOrUpdateTeacherAcademicProfile(boardVsStdVsSub)
            Single.just(boardVsStdVsSub)
        }

    /**
     * Uses the same conversion and local storing as createOrUpdateTeacherAcademicProfile, but
     * calls the update endpoint.
     */
    fun updateTeacherAcademicProfile(
        board: BoardDto,
        standardVsSubject: TreeMap<MasterStandardDto, HashSet<String>>
    ): Single<BoardVsStdVsSubDto> =
        profileService.updateTeacherAcademicProfile(
            userId = UserManager.getInstance().userId,
            accessToken = UserManager.getInstance().accessToken,
            boardVsStdVsSubDto = toBoardVsStdVsSubDtoList(board, standardVsSubject)
        ).flatMap { boardVsStdVsSub ->
            UserProfile.addOrUpdateTeacherAcademicProfile(boardVsStdVsSub)
            Single.just(boardVsStdVsSub)
        }

    private fun toBoardVsStdVsSubDtoList(
        board: BoardDto,
        standardVsSubject: TreeMap<MasterStandardDto, HashSet<String>>
    ): BoardVsStdVsSubDto {
        val list = ArrayList<StdVsSubDto>()
        // Entries come in the TreeMap's key order, set by MasterStandardDto's ordering. For
        // example, {Std6 -> {English}, Std5 -> {Maths, Science}} yields Std5 then Std6 if Std5
        // sorts first. An empty map gives an empty list.
        standardVsSubject.entries.forEach {
            // Copies each subject set into a new list. Subject order within it follows HashSet
            // iteration and is not fixed.
            list.add(
                StdVsSubDto(
                    standard = it.key,
                    subjectList = ArrayList(it.value)
                )
            )
        }
        return BoardVsStdVsSubDto(
            board = board,
            stdVsSubMap = list
        )
    }

    /**
     * Only the board code is sent; the standards and subjects in the argument are not used.
     * UserProfile is not changed here.
     */
    fun deleteBoard(boardVsStdVsSubDto: BoardVsStdVsSubDto): Completable =
        profileService.deleteBoard(
            userId = UserManager.getInstance().userId,
            accessToken = UserManager.getInstance().accessToken,
            boardCode = boardVsStdVsSubDto.board.boardCode
        )

}
