package com.mellera.app.error

/** Turns a failure into something the user sees. */
abstract class BaseErrorHandler {
    abstract fun handle(throwable: Throwable)
}
