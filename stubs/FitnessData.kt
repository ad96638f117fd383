// Stand-in for Google Fit's data classes.
package com.google.android.gms.fitness.data

const val ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read"

class Field(val name: String) {
    companion object {
        val FIELD_STEPS = Field("steps")
    }
}

class DataType(val name: String, val fields: List<Field>, val readScope: String) {
    companion object {
        val AGGREGATE_STEP_COUNT_DELTA = DataType("com.google.step_count.delta", listOf(Field.FIELD_STEPS), ACTIVITY_READ)
    }
}

class Value(private val value: Int) {
    /**
     * asInt never checks the format, unlike Google Fit's, which rejects non-integer values.
     */
    fun asInt() = value
}

class DataPoint(val dataType: DataType, private val values: Map<Field, Value>) {
    fun getValue(field: Field) = values.getValue(field)
}

class DataSet(val dataPoints: List<DataPoint>)

class Bucket(val dataSets: List<DataSet>)
