/*
 * Marker annotation placed on properties holding job status strings.
 */
package com.mellera.app.data.model.api

annotation class JobStatusDef
