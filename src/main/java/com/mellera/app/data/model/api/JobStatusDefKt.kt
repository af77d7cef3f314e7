/*
 * Defines the job status strings used on the wire. JvmName names the generated class
 * JobStatusDefKt for Java callers.
 */
@file:JvmName("JobStatusDefKt")

package com.mellera.app.data.model.api

const val UNASSIGNED = "unassigned"
const val ASSIGNED = "assigned"
const val PENDING = "pending"
const val REJECTED = "rejected"
const val FULFILLED = "fulfilled"
const val CANCELLED = "cancelled"
/**
 * PAID is sent and matched as "payed".
 */
const val PAID = "payed"
const val EXPIRED = "expired"
const val BALANCE = "balance"
const val COMPLETED = "completed"
