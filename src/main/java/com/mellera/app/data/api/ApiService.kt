package com.mellera.app.data.api

import com.mellera.app.data.model.api.AppSettings
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.CachePresign
import com.mellera.app.data.model.api.ChangePasswordRequest
import com.mellera.app.data.model.api.Device
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobRequest
import com.mellera.app.data.model.api.License
import com.mellera.app.data.model.api.LicenseRequest
import com.mellera.app.data.model.api.SessionRequest
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UploadAssignment
import com.mellera.app.data.model.api.Transaction
import com.mellera.app.data.model.api.UserRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import moe.banana.jsonapi2.ArrayDocument
import moe.banana.jsonapi2.ObjectDocument
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The backend's REST API. Bodies are JSON:API documents except where a plain type is named; the
 * signed-in user's token goes in the Authorization header (see AppModule). A session or sign-up
 * answers the user with the token in the document's meta ("token"); a Completable call answers
 * no content.
 */
interface ApiService {

    @GET("settings")
    fun getAppSettings(): Single<AppSettings>

    @POST("sessions")
    fun login(@Body session: ObjectDocument<SessionRequest>): Observable<ObjectDocument<SessionResponse>>

    @DELETE("sessions")
    fun logout(): Completable

    @POST("users")
    fun signup(@Body user: ObjectDocument<UserRequest>): Observable<ObjectDocument<SessionResponse>>

    @PATCH("users/me")
    fun updateUser(@Body user: ObjectDocument<UserRequest>): Observable<SessionResponse>

    /** Sends {"email": …}; the backend mails a reset link carrying the token. */
    @POST("passwords/recover")
    fun recoverPassword(@Body email: Map<String, String>): Completable

    @PATCH("passwords")
    fun changePassword(@Body password: ObjectDocument<ChangePasswordRequest>): Completable

    @POST("devices")
    fun createDevice(@Body device: ObjectDocument<Device>): Observable<Device>

    @GET("devices")
    fun getDevices(): Observable<ArrayDocument<Device>>

    @DELETE("devices/{uuid}")
    fun deleteDevice(@Path("uuid") uuid: String): Completable

    /** A card token (stripe_token) becomes the user's card. */
    @POST("credit_card")
    fun sendCardToken(@Body user: ObjectDocument<UserRequest>): Observable<SessionResponse>

    @DELETE("credit_card")
    fun deleteCard(): Observable<SessionResponse>

    /** A bank-account token (stripe_token) becomes the user's payout account. */
    @POST("bank_account")
    fun sendBankAccountToken(@Body user: ObjectDocument<UserRequest>): Observable<SessionResponse>

    /** Sends {"code": …}; the code's value is added to the user's promotional credit. */
    @POST("promo_codes")
    fun applyPromoCode(@Body code: Map<String, String>): Observable<SessionResponse>

    @GET("licenses")
    fun getLicenses(): Observable<ArrayDocument<License>>

    @POST("licenses")
    fun createLicense(@Body license: ObjectDocument<LicenseRequest>): Observable<License>

    /** Licence type names by id, as a plain JSON object {"1": "…"}. */
    @GET("license_types")
    fun getLicenseTypes(): Observable<Map<Int, String>>

    /** A presigned POST to the file storage (plain JSON). */
    @GET("uploads/cache/presign")
    fun getCachePresign(): Single<CachePresign>

    /** The presigned POST itself: the presign's fields, then the file. */
    @Multipart
    @POST
    fun upload(@Url url: String, @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
               @Part file: MultipartBody.Part): Completable

    /** The signed-in requester's jobs of one status (completed includes fulfilled), or an assignee's jobs of the status near them, newest first, tasks and photos included. */
    @GET("jobs")
    fun getJobs(@Query("status") status: String, @Query("page") page: Int, @Query("per_page") perPage: Int): Single<ArrayDocument<Job>>

    /** A job with its tasks and their photos included. */
    @GET("jobs/{id}")
    fun getJob(@Path("id") id: String): Single<ObjectDocument<Job>>

    @POST("jobs")
    fun createJob(@Body job: ObjectDocument<JobRequest>): Single<ObjectDocument<Job>>

    /** Changes the job; its tasks_attributes change the tasks with an id and add those without. */
    @PATCH("jobs/{id}")
    fun updateJob(@Path("id") id: String, @Body job: ObjectDocument<JobRequest>): Single<ObjectDocument<Job>>

    /** Only a job nobody has taken yet can be deleted. */
    @DELETE("jobs/{id}")
    fun deleteJob(@Path("id") id: String): Completable

    /** An assignment with its job, the job's tasks and their photos included. */
    @GET("assignments/{id}")
    fun getAssignment(@Path("id") id: String): Single<ObjectDocument<Assignment>>

    /** The signed-in assignee takes the job of the assignment's job relationship. */
    @POST("assignments")
    fun createAssignment(@Body assignment: ObjectDocument<Assignment>): Single<ObjectDocument<Assignment>>

    /** The assignment's task photos and answers (photos_attributes, answers_attributes); the backend completes it. */
    @PATCH("assignments/{id}")
    fun uploadAssignment(@Path("id") id: String, @Body upload: ObjectDocument<UploadAssignment>): Single<ObjectDocument<Assignment>>

    /** The assignee leaves the assignment: it is cancelled and its job unassigned again. */
    @DELETE("assignments/{id}")
    fun cancelAssignment(@Path("id") id: String): Completable

    /** The signed-in assignee's assignments of one status, newest first, each with its job, tasks and survey included. */
    @GET("assignments")
    fun getAssignments(@Query("status") status: String, @Query("page") page: Int, @Query("per_page") perPage: Int): Single<ArrayDocument<Assignment>>
    /**
     * The requester's jobs by payment, pending (still open) or completed, newest first; the meta
     * holds the whole list's total_price (cents) and total_count.
     */
    @GET("payments/jobs")
    fun getJobPayments(@Query("status") status: String, @Query("page") page: Int, @Query("per_page") perPage: Int): Single<ArrayDocument<Job>>

    /**
     * The assignee's assignments by payment (balance, pending or completed) with their jobs
     * included, newest first; the meta holds the whole list's total_price (cents) and total_count.
     */
    @GET("payments/assignments")
    fun getAssignmentPayments(@Query("status") status: String, @Query("page") page: Int, @Query("per_page") perPage: Int): Single<ArrayDocument<Assignment>>

    /** Pays the assignee's whole balance out to their payout bank account. */
    @POST("payments/withdrawals")
    fun withdraw(): Single<ObjectDocument<Transaction>>
}
