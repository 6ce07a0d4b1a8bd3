// Stand-in for an unidentified RxJava internal that TypedAction ("navFragment") builds and hands
// the cards observer to after subscribing it to the cards Single. The real type is not known;
// this one takes the observer and does nothing, so the observer sees only the cards Single.
package te

class e_2<T> {
    fun a(observer: io.reactivex.SingleObserver<in T>) {}
}
