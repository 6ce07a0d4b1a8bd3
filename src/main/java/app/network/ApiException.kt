package app.network

/** A failed views/api request (no body or a failed response), with the app's generic message. */
class ApiException : Exception("We are unable to process your request at this moment. Please try again later.")
