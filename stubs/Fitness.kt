// Replacement for the Google Fit history service: step samples in memory, summed per bucket on a read.
package com.google.android.gms.fitness

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.*
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Fitness {
    val samples = mutableListOf<Pair<Long, Int>>()

    fun recordSteps(timeMillis: Long, steps: Int) = samples.add(timeMillis to steps)

    fun getHistoryClient(context: Context, account: GoogleSignInAccount) = HistoryClient(account)
}

class HistoryClient(private val account: GoogleSignInAccount) {
    fun readData(request: DataReadRequest): Task<DataReadResponse> {
        val type = request.dataType
        if (type.readScope !in account.grantedScopes) return Tasks.forException(SecurityException(type.name))
        val buckets = (request.startMillis until request.endMillis step request.bucketMillis).map { start ->
            val inside = start until minOf(start + request.bucketMillis, request.endMillis)
            val steps = Fitness.samples.filter { it.first in inside }.sumOf { it.second }
            Bucket(listOf(DataSet(listOf(DataPoint(type, mapOf(Field.FIELD_STEPS to Value(steps)))))))
        }
        // Returns an already completed task, unlike Google Fit's readData, whose task completes
        // later after reading the stored history.
        return Tasks.forResult(DataReadResponse(buckets))
    }
}

class DataReadResponse(val buckets: List<Bucket>)

class FitnessOptions(val impliedScopes: Set<String>) {
    class Builder {
        private val scopes = mutableSetOf<String>()
        fun accessActivitySessions(access: Int) = apply { scopes += ACTIVITY_READ }
        fun addDataType(dataType: DataType) = apply { scopes += dataType.readScope }
        fun build() = FitnessOptions(scopes)
    }

    companion object {
        const val ACCESS_READ = 0
        fun builder() = Builder()
    }
}
