/*
 * Fans log calls out to a set of trees. A [Tree] subclass implements the level methods, and the
 * Forest companion forwards each call to every tree in its current array. Callers chain
 * Timber.tag(...) before a level call so that each tree sees the tag for the calling thread.
 */
package app.log

class Timber {
    
    abstract class Tree {
        /**
         * The tag is held per thread, so a tag set on one thread is never seen by a log call on
         * another.
         */
        val tag = ThreadLocal<String>()
        
        
        abstract fun logVerbose(message: String?, vararg args: Any?)
        abstract fun logVerboseThrowable(t: Throwable?)
        
        abstract fun logDebug(message: String?, vararg args: Any?)
        abstract fun logDebugThrowable(t: Throwable?)
        
        abstract fun logError(message: String?, vararg args: Any?)
    }
    
    /** A [Tree] that forwards every call to all trees in [treeArray]. */
    companion object Forest : Tree() {
        
        private val trees = arrayListOf<Tree>()
        /**
         * Volatile, so each loop reads the most recently assigned array. While the array is empty,
         * every forwarding method does nothing.
         */
        @Volatile var treeArray: Array<Tree> = emptyArray()
        
        override fun logVerbose(message: String?, vararg args: Any?) {
            for (tree in treeArray) {
                tree.logVerbose(message, *args)
            }
        }
        
        override fun logVerboseThrowable(t: Throwable?) {
            for (tree in treeArray) {
                tree.logVerboseThrowable(t)
            }
        }
        
        override fun logDebug(message: String?, vararg args: Any?) {
            
            for (tree in treeArray) {
                tree.logDebug(message, *args)
            }
        }
        
        override fun logDebugThrowable(t: Throwable?) {
            for (tree in treeArray) {
                tree.logDebugThrowable(t)
            }
        }
        
        override fun logError(message: String?, vararg args: Any?) {
            for (tree in treeArray) {
                tree.logError(message, *args)
            }
        }
        
        fun tag(tag: String) : Tree {
            // Sets the tag only for the current thread, then returns Forest so that a level call
            // can be chained.
            treeArray.forEach {
                it.tag.set(tag)
            }
            return this
        }
    }
}
