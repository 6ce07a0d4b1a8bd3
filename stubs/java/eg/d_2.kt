// Stand-in for OkHttp's internal TaskQueue (okhttp3.internal.concurrent), under the shrunk name that
// the OkHttp copies app.task.* (no caller) use: a = its task runner.
package eg

class d_2(@JvmField val a: e_2)
