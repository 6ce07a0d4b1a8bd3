// Stand-in for a type reached only by dead kind 18 of the R8-merged app.actions.TaskCallback
// (nothing in the app builds that kind). Smallest type that compiles.
package app.bus

interface BusType {
    fun dispatch(json: org.json.JSONObject, card: Any?)
}
