// Stand-in for Google Fit's read request: aggregated type, bucket length and time range in ms.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit

class DataReadRequest {
    lateinit var dataType: DataType
    var bucketMillis = 0L
    var startMillis = 0L
    var endMillis = 0L

    class Builder {
        private val request = DataReadRequest()
        fun aggregate(dataType: DataType) = apply { request.dataType = dataType }
        fun bucketByTime(length: Int, unit: TimeUnit) = apply { request.bucketMillis = unit.toMillis(length.toLong()) }
        fun setTimeRange(start: Long, end: Long, unit: TimeUnit) = apply {
            request.startMillis = unit.toMillis(start)
            request.endMillis = unit.toMillis(end)
        }
        /**
         * Unlike Google Fit's build(), this never rejects an unset or invalid time range.
         */
        fun build() = request
    }
}
