package app.network

import app.network2.ApiCall

/**
 * Carries a prepared [ApiCall] (service, url, body) to the code that sends it.
 */
class CallHolder(val call: ApiCall)
