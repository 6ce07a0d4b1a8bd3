/*
 * Gson-mapped model of one validation rule, with nested ValueFromJSON for the "valueFrom" object
 * and FromPrefActions, which holds OnError and OnSuccess, for "fromPrefActions". Each class has a
 * no-arg constructor whose defaults stand for keys the JSON leaves out. Each class also has a
 * hand-written equals, hashCode and toString. Arrays are compared, hashed and printed by content,
 * and nested objects are compared through their own equals. The code only maps and compares
 * values; nothing here applies a rule.
 */
package app.card2

import com.google.gson.annotations.SerializedName

/**
 * One validation rule read from JSON. Each property is tied to the key string in its SerializedName
 * annotation.
 */
class CardValidationModel(
    @SerializedName("type")
    var type: String?,
    @SerializedName("value")
    var value: String?,
    @SerializedName("param")
    var param: String?,
    @SerializedName("regex")
    var isRegex: Int,
    @SerializedName("skipEmpty")
    var skipEmpty: Boolean,
    @SerializedName("skipInvisible")
    var skipInvisible: Boolean,
    @SerializedName("error")
    var error: String?,
    @SerializedName("key")
    var key: String?,
    @SerializedName("subType")
    var subType: String?,
    @SerializedName("id")
    var ids: IntArray,
    @SerializedName("default")
    var defaultValue: String?,
    @SerializedName("minBalance")
    var minBalance: Int,
    @SerializedName("idOfKV")
    var idOfKV: Int,
    @SerializedName("minBalanceFirstRun")
    var minBalanceFirstRun: Int,
    @SerializedName("resetChildAtIndex")
    var resetChildAtIndex: IntArray,
    @SerializedName("valueToEqual")
    var valueToEqual: String?,
    @SerializedName("api")
    var api: List<String>?,
    @SerializedName("valueSpclChars")
    var valueSpclChars: List<String>?,
    @SerializedName("checkVernacular")
    var checkVernacular: Boolean,
    @SerializedName("valueFromId")
    var valueFromId: Int,
    @SerializedName("valueFrom")
    var valueFrom: ValueFromJSON?,
    @SerializedName("fromPrefActions")
    var fromPrefActions: FromPrefActions?
) {

    /**
     * Gson calls a no-arg constructor when one exists, so missing keys keep these defaults.
     * Strings and objects stay null, numbers stay 0 and flags stay false. ids and
     * resetChildAtIndex become empty arrays rather than null.
     */
    constructor() : this(
        null,
        null,
        null,
        0,
        false,
        false,
        null,
        null,
        null,
        intArrayOf(),
        null,
        0,
        0,
        0,
        intArrayOf(),
        null,
        null,
        null,
        false,
        0,
        null,
        null
    )

    /**
     * Holds the single id of the "valueFrom" object. Equality and hash both reduce to that id, so
     * id 7 hashes to 7.
     */
    class ValueFromJSON(
        @SerializedName("id")
        var id: Int
    ) {
        // Gives id 0 when the "id" key is absent.
        constructor() : this(0)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ValueFromJSON) return false

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id
        }

        override fun toString(): String {
            return "ValueFromJSON(id=$id)"
        }
    }

    /**
     * Nested "fromPrefActions" object: a key, a compareType, a value and two outcome objects. This
     * code only stores and compares them.
     */
    class FromPrefActions(
        @SerializedName("key")
        var key: String?,
        @SerializedName("compareType")
        var compareType: String?,
        @SerializedName("value")
        var value: String?,
        @SerializedName("onError")
        var onError: OnError?,
        @SerializedName("onSuccess")
        var onSuccess: OnSuccess?
    ) {
        /**
         * Has the same three fields as OnSuccess but is a separate class. The is-check in equals
         * means an OnError never equals an OnSuccess, even with identical fields.
         */
        class OnError(
            @SerializedName("type")
            var type: String?,
            @SerializedName("minBalance")
            var minBalance: Int,
            @SerializedName("default")
            var defaultValue: String?
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OnError) return false

                if (type != other.type) return false
                if (minBalance != other.minBalance) return false
                if (defaultValue != other.defaultValue) return false

                return true
            }

            override fun hashCode(): Int {
                // A null string adds 0. For example, type null, minBalance 5 and default null give
                // 0, then 5, then 31*5 = 155.
                var result = type?.hashCode() ?: 0
                result = 31 * result + minBalance
                result = 31 * result + (defaultValue?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "OnError(type=$type, minBalance=$minBalance, defaultValue=$defaultValue)"
            }

            /**
             * Missing keys leave type and defaultValue null and minBalance 0.
             */
            constructor() : this(
                null,
                0,
                null
            )
        }

        /**
         * Mirrors OnError field for field, so both hash the same way.
         */
        class OnSuccess(
            @SerializedName("type")
            var type: String?,
            @SerializedName("minBalance")
            var minBalance: Int,
            @SerializedName("default")
            var defaultValue: String?
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OnSuccess) return false

                if (type != other.type) return false
                if (minBalance != other.minBalance) return false
                if (defaultValue != other.defaultValue) return false

                return true
            }

            override fun hashCode(): Int {
                var result = type?.hashCode() ?: 0
                result = 31 * result + minBalance
                result = 31 * result + (defaultValue?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "OnSuccess(type=$type, minBalance=$minBalance, defaultValue=$defaultValue)"
            }

            constructor() : this(
                null,
                0,
                null
            )
        }

        /**
         * All five fields stay null when the object is empty.
         */
        constructor() : this(
            null,
            null,
            null,
            null,
            null
        )

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FromPrefActions) return false

            if (key != other.key) return false
            if (compareType != other.compareType) return false
            if (value != other.value) return false
            // Kotlin's != calls OnError.equals and treats two nulls as equal, so two absent
            // outcomes compare equal.
            if (onError != other.onError) return false
            if (onSuccess != other.onSuccess) return false

            return true
        }

        /**
         * Folds the five fields in the same order equals checks them. Each null adds 0.
         */
        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (compareType?.hashCode() ?: 0)
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (onError?.hashCode() ?: 0)
            result = 31 * result + (onSuccess?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FromPrefActions(key=$key, compareType=$compareType, value=$value, onError=$onError, onSuccess=$onSuccess)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class test returns false for null and for any other type before the cast
        // below.
        if (javaClass != other?.javaClass) return false

        other as CardValidationModel

        if (type != other.type) return false
        if (value != other.value) return false
        if (param != other.param) return false
        if (isRegex != other.isRegex) return false
        if (skipEmpty != other.skipEmpty) return false
        if (error != other.error) return false
        if (key != other.key) return false
        if (subType != other.subType) return false
        // IntArray equals is identity, so contentEquals is needed: two separately parsed [1, 2]
        // arrays would otherwise differ.
        if (!ids.contentEquals(other.ids)) return false
        if (defaultValue != other.defaultValue) return false
        if (minBalance != other.minBalance) return false
        if (idOfKV != other.idOfKV) return false
        if (minBalanceFirstRun != other.minBalanceFirstRun) return false
        if (!resetChildAtIndex.contentEquals(other.resetChildAtIndex)) return false
        if (valueToEqual != other.valueToEqual) return false
        if (api != other.api) return false
        if (valueSpclChars != other.valueSpclChars) return false
        if (checkVernacular != other.checkVernacular) return false
        if (valueFromId != other.valueFromId) return false
        // Uses ValueFromJSON.equals, which compares only the id.
        if (valueFrom != other.valueFrom) return false
        if (fromPrefActions != other.fromPrefActions) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same 31-multiplier fold as the nested classes, starting from type. A null
        // string or list adds 0.
        var result = type?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (param?.hashCode() ?: 0)
        result = 31 * result + isRegex
        // Boolean hashCode on the JVM is 1231 for true and 1237 for false.
        result = 31 * result + skipEmpty.hashCode()
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (subType?.hashCode() ?: 0)
        // contentHashCode matches the contentEquals check, so equal arrays give equal hashes.
        result = 31 * result + ids.contentHashCode()
        result = 31 * result + (defaultValue?.hashCode() ?: 0)
        result = 31 * result + minBalance
        result = 31 * result + idOfKV
        result = 31 * result + minBalanceFirstRun
        result = 31 * result + resetChildAtIndex.contentHashCode()
        result = 31 * result + (valueToEqual?.hashCode() ?: 0)
        result = 31 * result + (api?.hashCode() ?: 0)
        result = 31 * result + (valueSpclChars?.hashCode() ?: 0)
        result = 31 * result + checkVernacular.hashCode()
        result = 31 * result + valueFromId
        // Adds the id directly, the same number ValueFromJSON.hashCode returns, so it stays in
        // line with the equals check on valueFrom.
        result = 31 * result + (valueFrom?.id ?: 0)
        result = 31 * result + (fromPrefActions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints arrays as, e.g., [1, 2] instead of an identity string.
        return "CardValidationModel(type=$type, value=$value, param=$param, isRegex=$isRegex, skipEmpty=$skipEmpty, skipInvisible=$skipInvisible, error=$error, key=$key, subType=$subType, ids=${ids.contentToString()}, defaultValue=$defaultValue, minBalance=$minBalance, idOfKV=$idOfKV, minBalanceFirstRun=$minBalanceFirstRun, resetChildAtIndex=${resetChildAtIndex.contentToString()}, valueToEqual=$valueToEqual, api=$api, valueSpclChars=$valueSpclChars, checkVernacular=$checkVernacular, valueFromId=$valueFromId, valueFrom=$valueFrom, fromPrefActions=$fromPrefActions)"
    }

}
