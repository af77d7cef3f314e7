package com.mellera.app.util.snackbar

/** The kind of a message: its colour and its dialog title. */
enum class SnackbarType {
    SUCCESS,
    ERROR
}
