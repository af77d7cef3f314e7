/*
 * Declares five states whose constant names are all lowercase identifiers.
 */
package com.mellera.app.data.model.api

enum class Status {
    pending,
    approved,
    rejected,
    expired,
    revoked,
}
