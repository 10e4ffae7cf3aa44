/*
 * Collects standalone helpers for a download library and the HTTP stack under it: reading APK
 * package info, looking up resource ids by name, reporting download status to listeners and
 * monitors, parsing and normalising host names, unsigned and modular arithmetic, and suspending
 * adapters over Retrofit calls. The functions keep no state of their own and read shared state
 * from DownloadComponentManager, DownloadSetting and GlobalContext preferences. getPackageInfo2
 * tries a reflective parse of the archive and falls back to getArchiveInfo. toCanonicalHost relies
 * on parseIpv6Address. monitorSend formats its payload with buildMonitorJson. The subtractModulo
 * functions sit on remainderUnsignedLong and the unsigned comparisons.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ss.android.downloadlib.guide.install

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import com.ss.android.downloadlib.core.GlobalContext
import com.ss.android.socialbase.downloader.depend.BaseDownloadListener
import com.ss.android.socialbase.downloader.depend.DownloadListener
import com.ss.android.socialbase.downloader.depend.DownloadMonitorDepend
import com.ss.android.socialbase.downloader.depend.ExtendedDownloadListener
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.logger.DownloadLogger
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.socialbase.downloader.network.DownloadConnection
import com.ss.android.socialbase.downloader.setting.DownloadSetting
import com.ss.android.socialbase.downloader.utils.DownloadUtils
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.IDN
import java.net.InetAddress
import java.net.Socket
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.internal.IMPLEMENTATIONS
import kotlin.jvm.internal.ArrayIterator
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.parseHexDigit
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.InputStreamSource
import okio.OutputStreamSink
import okio.RealBufferedSink
import okio.RealBufferedSource
import okio.SegmentedByteString
import okio.Sink
import okio.SocketAsyncTimeout
import okio.Source
import okio.internal.HEX_DIGIT_CHARS
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Returns null and reports onPackageInfoFailed in two cases: the context has no PackageManager, or
 * getPackageArchiveInfo throws. A null returned by the manager itself is passed through without a
 * report.
 */
fun Context.getArchiveInfo(file: File, flags: Int): PackageInfo? {
    val manager: PackageManager? = this.packageManager
    if (manager == null) {
        DownloadComponentManager.onPackageInfoFailed()
        return null
    }
    return try {
        manager.getPackageArchiveInfo(file.path, flags)
    } catch (exception: Throwable) {
        DownloadComponentManager.onPackageInfoFailed()
        null
    }
}

/**
 * Builds an unpadded "year-month-day" string in the default time zone. Calendar.MONTH is
 * zero-based, so the middle part runs from 0 to 11. updateInstallFinishCount uses the result as a
 * per-day preference key, so changing this format orphans counts already stored.
 */
fun formatDate(timestamp: Long): String {
    val calendar: Calendar = Calendar.getInstance()
    calendar.timeInMillis = timestamp

    return calendar.get(Calendar.YEAR).toString() + "-" +
            calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH)
}

/**
 * Each call wraps the sink in a new buffer, so calling it twice on the same sink gives two
 * independent buffers.
 */
fun Sink.buffer(): BufferedSink = RealBufferedSink(this)

fun Source.buffer(): BufferedSource = RealBufferedSource(this)

/**
 * OR-ing offset and byteCount is negative exactly when either sign bit is set. Comparing size -
 * offset instead of adding offset + byteCount avoids overflow. Example: size=10, offset=8,
 * byteCount=3 gives 2 < 3 and throws.
 */
fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

/**
 * With no pending cause, an exception from close propagates. With a cause, a failure in close is
 * attached to the cause as suppressed, so the original error is not replaced. A null receiver
 * throws through !!.
 */
@PublishedApi
internal fun Closeable?.closeFinally(cause: Throwable?) {
    if (cause == null) {
        this!!.close()
    } else {
        try {
            this!!.close()
        } catch (closeException: Throwable) {
            IMPLEMENTATIONS.addSuppressed(cause, closeException)
        }
    }
}

/**
 * Produces the boxed failure that throwOnFailure recognises and rethrows.
 */
@PublishedApi
internal fun createFailure(exception: Throwable): Any = Result.Failure(exception)

/**
 * True for every positive value except 7 and 8, so 0 and negatives are unsupported and 6 or 9 are
 * supported.
 */
fun isSupportedType(appType: Int) = appType > 0
        && appType != 7 && appType != 8

/**
 * Parses host[pos, limit) into 16 bytes and returns null for any malformed input. b is the next
 * byte to write. compress is the byte index just after a "::", kept so the groups after it can
 * later be shifted right. groupOffset is where the most recent hex group started, kept so that
 * group can be re-read as an IPv4 octet.
 */
fun parseIpv6Address(host: String, pos: Int, limit: Int): InetAddress? {
    val address = ByteArray(16)
    var b = 0
    var compress = -1
    var groupOffset = -1

    var i = pos
    while (i < limit) {
        // too many groups.
        if (b == address.size) return null

        // Read a delimiter.
        if (i + 2 <= limit && host.startsWith("::", i)) {
            // compression "::" delimiter, which may also be a prefix or a suffix.
            if (compress != -1) return null // "::" may only occur once.
            // "::" reserves one zero group of two bytes, and compress points past it. Example
            // "::1": after "::", b=2 and compress=2. The group 1 fills bytes 2 and 3, giving b=4.
            // The tail handling below then moves those two bytes to 14 and 15 and zeroes bytes 2
            // to 13.
            i += 2
            b += 2
            compress = b
            if (i == limit) break
        } else if (b != 0) {
            // Group separator ":" or the start of an IPv4 suffix ".".
            if (host.startsWith(":", i)) {
                // A single ':' only separates groups, and the group read below must follow it
                // directly, so ":" before the end or ":::" fails with an empty group.
                i++
            } else if (host.startsWith(".", i)) {
                // The last group was the first IPv4 octet; decode the IPv4 suffix into the last 4 bytes.
                val addressOffset = b - 2
                var ipv4Pos = groupOffset
                var ipv4Index = addressOffset
                var valid = false
                // valid is set only when the input ends exactly after the fourth octet. A missing
                // dot, a fifth octet, an empty octet, a leading zero or a value over 255 leaves
                // the loop with valid false.
                ipv4@ while (true) {
                    if (ipv4Pos >= limit) {
                        valid = ipv4Index == addressOffset + 4
                        break
                    }
                    if (ipv4Index == address.size) break
                    if (ipv4Index != addressOffset) {
                        // Octets are separated by '.'.
                        if (host[ipv4Pos] != '.') break
                        ipv4Pos++
                    }
                    // Read an octet without leading zeros and at most 255.
                    var octet = 0
                    var j = ipv4Pos
                    while (j < limit) {
                        val c = host[j]
                        if (c < '0' || c > '9') break
                        // A digit following an initial 0 is rejected, so "0" is accepted and "01"
                        // is not.
                        if (octet == 0 && ipv4Pos != j) break@ipv4
                        octet = octet * 10 + (c - '0')
                        if (octet > 255) break@ipv4
                        j++
                    }
                    if (j - ipv4Pos == 0) break
                    address[ipv4Index++] = octet.toByte()
                    ipv4Pos = j
                }
                if (!valid) return null
                // The four octets took the two bytes of the replaced group plus two more. The IPv4
                // part must end the address, so the loop stops here.
                b += 2
                break
            } else {
                // Any character after a group other than ':' or '.' makes the whole address
                // invalid.
                return null
            }
        }

        // Read a group, one to four hex digits.
        groupOffset = i
        // All hex digits are consumed before the length check, so "12345" is read fully and then
        // rejected as five digits. At most five digits fit in an Int without loss, so the value
        // stays meaningful until the rejection.
        var group = 0
        while (i < limit) {
            val hexDigit = host[i].parseHexDigit()
            if (hexDigit == -1) break

            group = (group shl 4) + hexDigit
            i++
        }
        val groupLength = i - groupOffset
        // An empty group arises, for example, from a trailing single ':'.
        if (groupLength == 0 || groupLength > 4) return null

        // We've successfully read a group. Assign its value to our byte array.
        address[b++] = ((group ushr 8) and 0xff).toByte()
        address[b++] = (group and 0xff).toByte()
    }

    // Fewer than 16 bytes is legal only with "::". The bytes written after compress are moved to
    // the end of the array, and the gap they leave is zero-filled.
    if (b != address.size) {
        // too few parts.
        if (compress == -1) return null

        // Move the groups after "::" to the end and zero-fill the gap.
        System.arraycopy(address, compress, address, address.size - (b - compress), b - compress)
        Arrays.fill(address, compress, compress + (address.size - b), 0.toByte())
    }

    // The address is built from raw bytes with no name lookup.
    return InetAddress.getByAddress(address)
}

/**
 * Computes (minuend - subtrahend) mod modulus with all three read as unsigned 32-bit values,
 * widened to Long so the remainders are exact. Example: minuend=2, subtrahend=5, modulus=7 gives
 * a0=2 and b0=5. a0 < b0, so -3 + 7 = 4.
 */
fun subtractModuloInt(minuend: Int, subtrahend: Int, modulus: Int): Int {
    val m  = modulus.toLong() and 0xFFFFFFFFL
    val a0 = (minuend.toLong() and 0xFFFFFFFFL) % m
    val b0 = (subtrahend.toLong() and 0xFFFFFFFFL) % m
    val uCompare = compareUnsignedInt(a0.toInt(), b0.toInt())

    val uRemainder = a0.toInt() - b0.toInt()
    // If a0 >= b0 then uRemainder is correctly the difference between them,
    // otherwise the difference is negative so we need to adjust the uRemainder
    // by the magnitude of the modulus to make the difference positive.
    return if (uCompare < 0) uRemainder + modulus
    else uRemainder
}

/**
 * Same as subtractModuloInt for unsigned 64-bit values. The remainders come from
 * remainderUnsignedLong, and the final addition may wrap, which is still correct in unsigned
 * arithmetic.
 */
fun subtractModuloLong(minuend: Long, subtrahend: Long, modulus: Long): Long {
    val a0 = remainderUnsignedLong(minuend, modulus)
    val b0 = remainderUnsignedLong(subtrahend, modulus)
    val uCompare = compareUnsignedLongs(a0, b0)

    val uRemainder = a0 - b0
    // If a0 >= b0 then uRemainder is correctly the difference between them,
    // otherwise the difference is negative so we need to adjust the uRemainder
    // by the magnitude of the modulus to make the difference positive.
    return if (uCompare < 0) uRemainder + modulus
    else uRemainder
}

/**
 * Rounds to the nearest second, millisecond or microsecond. Adding half a unit, or subtracting it
 * for negatives, turns truncating division into round-half-away-from-zero. The thresholds sit at
 * 999500 so that a value which would round up to 1000 µs is shown as 1 ms instead. Example:
 * 1500000 gives (1500000+500000)/1000000 = 2 " ms".
 */
fun formatNanos(nanos: Long): String {
    val value: Long
    val unit: String

    when {
        nanos <= -999500000 -> {
            value = (nanos - 500000000) / 1000000000
            unit = " s "
        }

        nanos <= -999500 -> {
            value = (nanos - 500000) / 1000000
            unit = " ms"
        }

        nanos <= 0 -> {
            value = (nanos - 500) / 1000
            unit = " \u00b5s"
        }

        nanos < 999500 -> {
            value = (nanos + 500) / 1000
            unit = " \u00b5s"
        }

        nanos < 999500000 -> {
            value = (nanos + 500000) / 1000000
            unit = " ms"
        }

        else -> {
            value = (nanos + 500000000) / 1000000000
            unit = " s "
        }
    }

    // Every unit is three characters, including the padded " s ", and %6s right-aligns the result.
    // Example: "2 ms" becomes "  2 ms".
    return String.format("%6s", "$value$unit")

}

/**
 * Replaces primitive Java classes with their boxed counterparts, and void with Void. Any other
 * class is returned unchanged. The cast to ClassBasedDeclarationContainer requires a KClass backed
 * by a Java class.
 */
fun <T : Any> KClass<T>.getJavaObjectType() = when (val jClass = (this as ClassBasedDeclarationContainer).jClass) {
    Boolean::class.java -> Boolean::class.javaObjectType
    Byte::class.java -> Byte::class.javaObjectType
    Short::class.java -> Short::class.javaObjectType
    Int::class.java -> Int::class.javaObjectType
    Float::class.java -> Float::class.javaObjectType
    Long::class.java -> Long::class.javaObjectType
    Double::class.java -> Double::class.javaObjectType
    Char::class.java -> Char::class.javaObjectType
    Void.TYPE -> Void::class.java
    else -> jClass
} as Class<T>

/**
 * getIdentifier returns 0 when no resource matches, and a thrown exception also ends in 0, so
 * callers must treat 0 as not found.
 */
fun getIdResId(resName: String): Int {
    return try {
        DownloadComponentManager.getAppContext().resources.getIdentifier(resName, "id", DownloadComponentManager.getAppContext().packageName)
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * Same lookup as getIdResId, but for the "color" type in the app's own package.
 */
fun getColorResId(resName: String): Int {
    return try {
        DownloadComponentManager.getAppContext().resources.getIdentifier(resName, "color", DownloadComponentManager.getAppContext().packageName)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * Resolves a fixed id name through getIdResId, so 0 means the layout lacks it.
 */
fun getDownloadSuccessResId(): Int {
    return getIdResId("appdownloader_download_success")
}

fun getDownloadTextResId(): Int {
    return getIdResId("appdownloader_download_text")
}

fun getActionResId(): Int {
    return getIdResId("appdownloader_action")
}

/**
 * Uses the application context held by DownloadComponentManager.
 */
fun getStringIdFromApp(key: String): Int {
    return getStringResId(DownloadComponentManager.getAppContext(), key)
}

/**
 * A null context fails at !!, and that exception is caught here, so the result is 0 rather than a
 * crash.
 */
fun getStringResId(context: Context?, key: String): Int {
    return try {
        context!!.resources.getIdentifier(key, "string", context.packageName)
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * Unlike the other lookups, the package is supplied by the caller, so resources of another package
 * can be resolved through the app's Resources.
 */
fun getDrawableResId(resName: String, resPackageName: String): Int {
    return try {
        DownloadComponentManager.getAppContext().resources.getIdentifier(resName, "drawable", resPackageName)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * Same as getDrawableResId but for the "attr" type.
 */
fun getAttrResId(resName: String, resPackageName: String): Int {
    return try {
        DownloadComponentManager.getAppContext().resources.getIdentifier(resName, "attr", resPackageName)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * getDrawableResId already catches its own exceptions. This catch only covers failures in
 * obtaining the app context or its package name.
 */
fun getActionNewBgResId(): Int {
    return try {
        getDrawableResId("appdownloader_action_new_bg", DownloadComponentManager.getAppContext().packageName)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * When the global setting "getpackageinfo_by_reflect" is 1, the archive is parsed with the
 * platform PackageParser through reflection. Each reflective step swallows its own exceptions and
 * leaves its value null, so any failure falls through to the PackageManager path at the end.
 */
fun getPackageInfo2(context: Context, file: File, flags: Int): PackageInfo? {
    var pkgInfo: PackageInfo? = null
    if (DownloadSetting.globalSetting.optInt("getpackageinfo_by_reflect", 0) == 1) {
        // 另外通道获取PackageInfo
        val packageFilePath = file.absolutePath
        var packageParser: Any? = null
        var packageObject: Any? = null
        try {
            packageParser = newInstanceByReflect("android.content.pm.PackageParser", null)
        } catch (itz: Exception) {
        }
        if (packageParser != null) {
            try {
                packageObject = invokeMethodByReflect(
                    packageParser, "parsePackage",
                    arrayOf<Any>(File(packageFilePath), 0)
                )
            } catch (itz: Exception) {
            }
            if (packageObject != null) {
                try {
                    // generatePackageInfo is tried only for non-zero flags. If neither of the
                    // 0xc0000 bits is set they are both OR-ed in, and otherwise flags pass
                    // unchanged. Example: 0x1000 becomes 0xc1000.
                    if (flags != 0) {
                        // flags 非 0 时补上 0xc0000 标志位
                        val newFlags =
                            if (flags and 0xc0000 == 0) (flags or 0xc0000) else flags
                        pkgInfo = generatePackageInfoByReflect(packageParser, packageObject, newFlags)
                    }
                    if (pkgInfo == null) {
                        pkgInfo = buildPackageInfoByReflect(packageObject, flags)
                    }
                    // Once the package was parsed, the result is returned without trying
                    // getArchiveInfo. buildPackageInfoByReflect either returns an object or
                    // throws, and a throw lands in the catch and reaches the fallback.
                    return pkgInfo
                } catch (e: Exception) {
                }
            }
        }
    }
    // 通用方式获取PackageInfo
    if (pkgInfo == null) {
        hasFlag(0x10000000)
        // Standard path, also used when reflective parsing is off or fails.
        return context.getArchiveInfo(file, flags)
    }
    return pkgInfo
}

/**
 * Returns the index of the segment holding byte pos. The first segments.size entries of directory
 * are cumulative end offsets, and the search looks for pos + 1. An exact hit means pos is the last
 * byte of that segment. A miss yields the insertion point, the first segment whose end exceeds pos
 * + 1. Example: ends [3, 7], pos=2 hits index 0, and pos=3 misses with low=1, giving index 1.
 */
internal fun SegmentedByteString.segment(pos: Int): Int {
    val directory = directory
    val value = pos + 1
    var low = 0
    var high = segments.size - 1
    // Binary search over the cumulative segment end offsets.
    var index: Int
    while (true) {
        if (low > high) {
            index = -low - 1
            break
        }
        val mid = (low + high) ushr 1
        val midValue = directory[mid]
        if (midValue < value) {
            low = mid + 1
        } else if (midValue > value) {
            high = mid - 1
        } else {
            index = mid
            break
        }
    }
    return if (index < 0) index.inv() else index
}

@Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class,
    NoSuchMethodException::class, InvocationTargetException::class)
/**
 * Loads the class by name and calls its public no-argument constructor. Every reflective failure
 * is declared and thrown to the caller.
 */
fun newInstanceByReflect(className: String, args: Array<Any?>?): Any? {
    return Class.forName(className).getConstructor().newInstance()
}

@Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
fun invokeMethodByReflect(obj: Any, methodName: String, args: Array<Any>): Any? {
    val clazz: Class<*> = obj.javaClass
    val parameterTypes = Array(args.size) {
        val clazz: Class<*> = args[it].javaClass
        if (clazz == Int::class.javaObjectType) Int::class.javaPrimitiveType!! else if (clazz == Boolean::class.javaObjectType) Boolean::class.javaPrimitiveType!! else clazz
    }
    val m: Method = clazz.getMethod(methodName, *parameterTypes)
    return m.invoke(obj, *args)
}

@Throws(IllegalAccessException::class, NoSuchFieldException::class)
fun buildPackageInfoByReflect(pp: Any, flags: Int): PackageInfo {
    val pi = PackageInfo()
    var f: Field = pp.javaClass.getField("packageName")
    val packageName: String? = f.get(pp) as String?
    if (packageName != null) {
        pi.packageName = packageName
    }
    f = pp.javaClass.getField("mVersionName")
    val versionName = f.get(pp) as String?
    if (versionName != null) {
        pi.versionName = versionName
    }
    f = pp.javaClass.getField("mVersionCode")
    pi.versionCode = f.get(pp) as Int
    if (flags and PackageManager.GET_PERMISSIONS != 0) {
        f = pp.javaClass.getField("requestedPermissions")
        val requestedPermissions = f.get(pp) as ArrayList<String?>?
        if (requestedPermissions != null) {
            // Converts the field's ArrayList into the String array PackageInfo expects. An empty
            // list gives an empty array.
            pi.requestedPermissions = requestedPermissions.toArray(arrayOfNulls(0))
        }
    }
    f = pp.javaClass.getField("applicationInfo")
    pi.applicationInfo = f.get(pp) as ApplicationInfo?
    return pi
}

/**
 * Calls the static generatePackageInfo overload that takes the parsed package, gids, flags, two
 * timestamps, granted permissions and a user state. It passes null, 0 and a fresh PackageUserState
 * for everything but the package and flags. Any reflective failure, including a platform without
 * that signature, results in null.
 */
fun generatePackageInfoByReflect(pp: Any, pu: Any, flags: Int): PackageInfo? {
    var pi: PackageInfo? = null
    try {
        val clazz: Class<*> = pp.javaClass
        clazz.methods
        val piClass: Class<*> = pu.javaClass
        val dummyClass: Class<*> = Class.forName("android.content.pm.PackageUserState")
        val dummyInstance: Any = dummyClass.getConstructor().newInstance()
        val m: Method = clazz.getMethod(
            "generatePackageInfo", piClass,
            IntArray::class.java, Int::class.javaPrimitiveType, java.lang.Long::class.javaPrimitiveType, java.lang.Long::class.javaPrimitiveType, MutableSet::class.java,
            dummyClass
        )
        // The method is static, so invoke gets a null receiver.
        pi = m.invoke(null, pu, null, flags, 0L, 0L, null, dummyInstance) as PackageInfo?
    } catch (itz: Exception) {
    }
    return pi
}

/**
 * The socket's output stream is wrapped so that writes are bounded by a SocketAsyncTimeout tied to
 * this socket. Each call creates its own timeout object.
 */
fun socketSink(socket: Socket): Sink {
    val timeout = SocketAsyncTimeout(socket)
    val sink = OutputStreamSink(socket.getOutputStream(), timeout)
    return timeout.sink(sink)
}

/**
 * The socket's input stream gets the same wrapping as socketSink, with a separate timeout for
 * reads.
 */
fun socketSource(socket: Socket): Source {
    val timeout = SocketAsyncTimeout(socket)
    val source = InputStreamSource(socket.getInputStream(), timeout)
    return timeout.source(source)
}

/**
 * Throws the receiver from the coroutine, but only after suspending and being resumed from a task
 * posted to Dispatchers.Default. Returning COROUTINE_SUSPENDED tells the runtime the continuation
 * will be resumed later. Because resumption always carries the exception, the function never
 * returns normally.
 */
suspend fun Exception.suspendAndThrow(): Nothing {
    suspendCoroutineUninterceptedOrReturn<Nothing> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.intercepted().resumeWithException(this@suspendAndThrow)
        })
        COROUTINE_SUSPENDED
    }
}

/**
 * Appends comma-separated table."column"=? terms. Example: table T with columns [a, b] gives
 * T."a"=?,T."b"=?. An empty array leaves the builder unchanged.
 */
fun appendQuotedColumns(builder: StringBuilder, tableName: String, columns: Array<String>): StringBuilder {
    for (i in columns.indices) {
        val column = columns[i]
        builder.append(tableName)
        builder.append(".\"")
        builder.append(column)
        builder.append('"')
        builder.append("=?")
        if (i < columns.size - 1) {
            builder.append(',')
        }
    }
    return builder
}

/**
 * Returns the canonical host, or null if it is unusable. Text containing ':' is treated as an IPv6
 * literal, with or without brackets. It is re-printed as lowercase hex groups without leading
 * zeros, with the longest run of two or more zero groups written as "::". Any other host goes
 * through IDN and a character check.
 */
fun toCanonicalHost(host: String): String? {
    if (host.contains(":")) {
        // IPv6 literal, optionally enclosed in brackets.
        val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
            parseIpv6Address(host, 1, host.length - 1)
        } else {
            parseIpv6Address(host, 0, host.length)
        }) ?: return null
        val address = inetAddress.address
        if (address.size == 16) {
            // Find the longest run of at least two zero groups, which is written as "::".
            var longestRunOffset = -1
            var longestRunLength = 0
            var i = 0
            // Scans in two-byte groups, and the inner loop extends a run of zero groups. A run
            // qualifies only at four bytes or more, and the strict > keeps the earliest of equal
            // runs. The trailing i += 2 skips the non-zero group that ended the run. Example:
            // 1:0:0:2:0:0:0:3 has runs at byte 2 (length 4) and byte 8 (length 6), so byte 8 wins.
            while (i < address.size) {
                val currentRunOffset = i
                while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                    i += 2
                }
                val currentRunLength = i - currentRunOffset
                if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                    longestRunOffset = currentRunOffset
                    longestRunLength = currentRunLength
                }
                i += 2
            }

            val result = Buffer()
            i = 0
            while (i < address.size) {
                // The run writes one ':', and the next group writes its own leading ':', which
                // together form "::". A run that reaches the end writes a second ':' itself. So
                // 1:0:0:2:0:0:0:3 prints as 1:0:0:2::3, and an all-zero address prints as "::".
                if (i == longestRunOffset) {
                    result.writeByte(':'.toInt())
                    i += longestRunLength
                    if (i == 16) result.writeByte(':'.toInt())
                } else {
                    if (i > 0) result.writeByte(':'.toInt())
                    val group = ((address[i].toInt() and 0xff) shl 8) or (address[i + 1].toInt() and 0xff)
                    result.writeHexadecimalUnsignedLong(group.toLong())
                    i += 2
                }
            }
            return result.readUtf8()
        }
        if (address.size != 4) {
            throw AssertionError("Invalid IPv6 address: '$host'")
        }
        return inetAddress.hostAddress
    }

    try {
        // IDN converts internationalised labels to ASCII and throws IllegalArgumentException for
        // invalid ones, which returns null. Locale.US keeps lowercasing independent of the device
        // locale.
        val result = IDN.toASCII(host).lowercase(Locale.US)
        if (result.isEmpty()) return null

        // Reject control characters, non-ASCII characters and reserved delimiters.
        var invalid = false
        for (c in result) {
            // Rejects anything at or below 0x1f, at or above 0x7f, and any of the listed URL
            // delimiters.
            if (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1) {
                invalid = true
                break
            }
        }
        return if (invalid) null else result
    } catch (e: IllegalArgumentException) {
        return null
    }
}

/**
 * Builds the monitoring payload from the device info provider, the download record and the error.
 * Only JSONException is caught, and then the object is returned partly filled rather than null.
 * Without a provider, the device and app fields stay empty and update_version stays 0.
 */
fun buildMonitorJson(eventPage: String?, info: DownloadInfo?, exception: BaseException?, status: Int): JSONObject? {
    var json: JSONObject? = null
    try {
        json = JSONObject()
        val provider = DownloadComponentManager.getDeviceInfoProvider()
        var deviceId: String? = ""
        var deviceIdPostfix: String? = ""
        var appId: String? = ""
        var updateVersion = 0
        if (provider != null) {
            deviceId = provider.getDeviceId()
            try {
                if (TextUtils.isDigitsOnly(deviceId)) {
                    // The postfix is set only for an all-digit id and is its last two digits, e.g.
                    // "12345" gives "45". An id too long for Long throws, which is printed and
                    // leaves the postfix empty.
                    deviceIdPostfix = (deviceId!!.toLong() % 100L).toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            appId = provider.getAppId()
            updateVersion = provider.getUpdateVersion()
        }
        json.put("event_page", eventPage)
        json.put("app_id", appId)
        json.put("device_id", deviceId)
        json.put("device_id_postfix", deviceIdPostfix)
        json.put("update_version", updateVersion)
        json.put("download_status", status)
        if (info != null) {
            json.put("download_id", info.getId())
            json.put("name", info.name)
            json.put("url", info.url)
            json.put("download_time", info.downloadTime)
            json.put("cur_bytes", info.getCurBytes())
            json.put("total_bytes", info.totalBytes)
            json.put("network_quality", info.networkQuality)
            json.put("only_wifi", if (info.onlyWifi) 1 else 0)
            json.put("need_https_degrade", if (info.needHttpsDegrade) 1 else 0)
            json.put("https_degrade_retry_used", if (info.httpsDegradeRetryUsed) 1 else 0)
            json.put("md5", info.md5)
            json.put("chunk_count", info.chunkCount)
            json.put("is_force", if (info.force) 1 else 0)
            json.put("retry_count", info.retryCount)
            json.put("cur_retry_time", info.curRetryTime)
            json.put("need_retry_delay", if (info.needRetryDelay) 1 else 0)
            json.put("need_reuse_first_connection", if (info.needReuseFirstConnection) 1 else 0)
            json.put("default_http_service_backup", if (info.defaultHttpServiceBackup) 1 else 0)
            // Enum fields are sent as ordinals, so reordering their constants changes the reported
            // numbers.
            json.put("retry_delay_status", info.retryDelayStatus.ordinal)
            json.put("backup_url_used", if (info.backUpUrlUsed) 1 else 0)
            json.put("download_byte_error_retry_status", info.byteInvalidRetryStatus.ordinal)
            json.put("forbidden_handler_status", info.forbiddenHandlerStatus.ordinal)
            json.put("need_independent_process", if (info.needIndependentProcess) 1 else 0)
            json.put("head_connection_error_msg", info.headConnectionErrorMsg ?: "")
            json.put("extra", info.extra ?: "")
            json.put("add_listener_to_same_task", if (info.addListenerToSameTask) 1 else 0)
            if (info.backUpUrls != null) {
                json.put("backup_url_count", info.backUpUrls.size)
                json.put("cur_backup_url_index", info.curBackUpUrlIndex)
            }
            if (info.forbiddenBackupUrls != null) {
                json.put("forbidden_urls", info.forbiddenBackupUrls.toString())
            }
        }
        if (exception != null) {
            json.put("error_code", exception.errorCode)
            json.put("error_msg", exception.errorMessage)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return json
}

/**
 * Dispatches one status code to every listener. Status 1 maps to onPrepare, 2 to onStart, 4 to
 * onProgress and -1 to onFailed, and -5 and -2 both map to onPause. 11 is delivered only to
 * ExtendedDownloadListener, -7 only produces a debug log for BaseDownloadListener, and any other
 * code does nothing. A throwable from a listener is printed and ends dispatch to the remaining
 * listeners.
 */
fun notifyListeners(
    status: Int,
    listeners: SparseArray<DownloadListener>?,
    needNotify: Boolean,
    info: DownloadInfo?,
    exception: BaseException?
) {
    try {
        if (needNotify && listeners != null && listeners.size() > 0) {
            // Cloning under the array's lock gives a snapshot, so listeners added or removed
            // during dispatch don't disturb iteration and callbacks run without holding the lock.
            val listenersCopy = synchronized(listeners) { listeners.clone() }
            for (i in 0 until listenersCopy.size()) {
                val listener = listenersCopy.get(listenersCopy.keyAt(i)) ?: continue
                when (status) {
                    1 -> listener.onPrepare(info)
                    2 -> listener.onStart(info)
                    4 -> listener.onProgress(info)
                    5 -> listener.onRetry(info, exception)
                    6 -> listener.onFirstStart(info)
                    7 -> listener.onRetryDelay(info, exception)
                    11 -> if (listener is ExtendedDownloadListener) {
                        listener.onDownloadCompleting(info)
                    }
                    -7 -> if (listener is BaseDownloadListener) {
                        if (DownloadLogger.isDebug() && info != null) {
                            DownloadLogger.debug("c", " onIntercept -- " + info.name)
                        }
                    }
                    -6 -> listener.onFirstSuccess(info)
                    -5, -2 -> listener.onPause(info)
                    -4 -> listener.onCanceled(info)
                    -3 -> listener.onSuccessed(info)
                    -1 -> listener.onFailed(info, exception)
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Does nothing without a depend. A null payload is replaced by an empty object, and any throwable
 * from building or sending is swallowed.
 */
fun monitorSend(depend: DownloadMonitorDepend?, info: DownloadInfo?, exception: BaseException?, status: Int) {
    if (depend == null) {
        return
    }
    try {
        val json = buildMonitorJson(depend.getEventPage(), info, exception, status)
        depend.monitor(json ?: JSONObject())
    } catch (e: Throwable) {
    }
}

/**
 * Masking with 0xf after the shift keeps only the high nibble even though a negative byte
 * sign-extends, so -1 gives index 15 for both characters.
 */
fun Byte.toHexString(): String {
    val result = CharArray(2)
    result[0] = HEX_DIGIT_CHARS[(this.toInt() shr 4) and 0xf]
    result[1] = HEX_DIGIT_CHARS[this.toInt() and 0xf]
    return String(result)
}

/**
 * Reports one connection attempt as a "download_connect" event. Nothing happens without info or a
 * URL, or when the per-download setting "monitor_download_connect" is 0 or lower. The status code
 * is -1 when there is no connection or reading it throws.
 */
fun monitorConnect(
    connection: DownloadConnection?,
    url: String?,
    connectTime: Long,
    connectType: String?,
    netLib: Int,
    exception: IOException?,
    info: DownloadInfo?
) {
    if (info == null) {
        return
    }
    val setting = DownloadSetting.obtain(info.getId())
    val monitorLevel = setting.optInt("monitor_download_connect", 0)
    if (monitorLevel <= 0) {
        return
    }
    if (TextUtils.isEmpty(url)) {
        return
    }
    var statusCode = -1
    if (connection != null) {
        try {
            statusCode = connection.getResponseCode()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    try {
        var errorMessage: String? = null
        if (statusCode < 200 || statusCode >= 400) {
            // On a retry, nothing is reported if the status recorded on info is also outside 200
            // to 399.
            if (info.curRetryTime != 0) {
                val httpStatusCode = info.httpStatusCode
                if (httpStatusCode < 200 || httpStatusCode >= 400) {
                    return
                }
            }
            if (exception != null) {
                if (!DownloadUtils.isNetworkAvailable(DownloadComponentManager.getAppContext())) {
                    // The status and message are overwritten for a failed attempt with an
                    // exception: 1049 without network, otherwise the code and message of the
                    // BaseException that parseException throws for this IOException.
                    statusCode = 1049
                } else {
                    try {
                        DownloadUtils.parseException(exception, "")
                    } catch (e: BaseException) {
                        statusCode = e.errorCode
                        errorMessage = e.errorMessage
                    }
                }
            }
        }
        val uri = Uri.parse(url)
        val host = uri.host
        var path = uri.path
        val lastPathSegment = uri.lastPathSegment
        // Splits the URL path into directory and file, e.g. "/a/b/c.apk" gives url_path "/a/b/"
        // and url_file "c.apk".
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(lastPathSegment)) {
            try {
                path = path!!.substring(0, path.length - lastPathSegment!!.length)
            } catch (e: Throwable) {
            }
        }
        val json = JSONObject()
        try {
            json.put("setting_tag", setting.optString("setting_tag", ""))
            json.put("url_host", host)
            json.put("url_path", path)
            json.put("url_file", lastPathSegment)
            json.put("net_lib", netLib)
            json.put("connect_type", connectType)
            json.put("status_code", statusCode)
            if (errorMessage != null) {
                // The message is cut to the "exception_msg_length" setting, 500 by default.
                json.put("err_msg", DownloadUtils.truncate(errorMessage, setting.optInt("exception_msg_length", 500)))
            }
            json.put("connect_time", connectTime)
            json.put("pkg_name", info.packageName)
            json.put("name", info.getTitle())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Level 1 builds the payload but sends nothing. Only levels 2 and 3 reach the event
        // reporter, and a null reporter sends nothing either.
        if (monitorLevel != 2 && monitorLevel != 3) {
            return
        }
        val eventListener = DownloadComponentManager.eventReporter
        eventListener?.onEvent(info, "download_connect", json)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Increments today's counters in the "sp_install_guide" preferences. The key is the formatDate
 * string, and the value is a JSON object whose missing counters start at 0 through optInt. The
 * hijack counter is bumped only when isHijack is true, and apply writes to disk asynchronously.
 */
fun updateInstallFinishCount(isHijack: Boolean) {
    val date = formatDate(System.currentTimeMillis())
    val sharedPreferences = GlobalContext.getContext().getSharedPreferences("sp_install_guide", Context.MODE_PRIVATE)
    val string = sharedPreferences.getString(date, "{}")
    try {
        val json = JSONObject(string)
        json.putOpt("key_install_finish", json.optInt("key_install_finish") + 1)
        if (isHijack) {
            json.putOpt("key_install_finish_hijack", json.optInt("key_install_finish_hijack") + 1)
        }
        val editor = sharedPreferences.edit()
        editor.putString(date, json.toString())
        editor.apply()
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * True only if the package declares a service with exactly that class name that is exported,
 * enabled and not guarded by a permission. A missing package or a null service list throws, is
 * printed, and yields false.
 */
fun isServiceExported(context: Context, packageName: String, serviceName: String): Boolean {
    try {
        for (info in context.packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES).services!!) {
            if (info.exported && info.enabled && info.permission == null && info.name == serviceName) {
                return true
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return false
}

/**
 * True only when every bit of flag is set, so a flag of 0 always matches.
 */
fun hasFlag(flag: Int): Boolean {
    return (DownloadComponentManager.flags and flag) == flag
}

/**
 * Logs at FINE, padding the message to 22 characters so task names line up.
 */
fun logTask(task: Task, queue: TaskQueue, message: String) {
    TaskRunner.logger.fine("${queue.name} ${String.format("%-22s", message)}: ${task.name}")
}

fun notSupported(): Nothing {
    throw UnsupportedOperationException("Not supported for local property reference.")
}

/**
 * Only WARN is kept, and every other level is logged as DEBUG under the tag "OkHttp". The text is
 * split on newlines, and each line is further cut into chunks of at most 4000 characters. Example:
 * a 9000-character line goes out as 4000, 4000 and 1000. The final i++ steps over the newline
 * itself.
 */
fun androidLog(level: Int, message: String, t: Throwable?) {
    val logLevel = if (level == Log.WARN) Log.WARN else Log.DEBUG
    var logMessage = message
    if (t != null) {
        logMessage = logMessage + "\n" + Log.getStackTraceString(t)
    }

    // Split by line, then ensure each line fits into Log's maximum length.
    var i = 0
    val length = logMessage.length
    while (i < length) {
        var newline = logMessage.indexOf('\n', i)
        newline = if (newline != -1) newline else length
        do {
            val end = minOf(newline, i + 4000)
            Log.println(logLevel, "OkHttp", logMessage.substring(i, end))
            i = end
        } while (i < newline)
        i++
    }
}

/**
 * Compares byteCount bytes starting at the two offsets and returns at the first difference. A
 * byteCount of 0 returns true, and out-of-range indexes throw from array access.
 */
fun arrayRangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

/**
 * Requires both a cause and a message containing "getsockname failed". A null message yields
 * false.
 */
val AssertionError.isGetsocknameFailure: Boolean
    get() {
        return cause != null && message?.contains("getsockname failed") ?: false
    }

/**
 * Samples at most the first 64 bytes without consuming the buffer and decodes at most 16 code
 * points. It fails on any ISO control character that is not whitespace. An incomplete multi-byte
 * sequence at the end of the sample raises EOFException and also counts as not UTF-8. An empty
 * buffer returns true.
 */
fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        val byteCount = if (size > 64L) 64L else size
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        return false
    }
}

fun <T> arrayIterator(array: Array<T>): Iterator<T> = ArrayIterator(array)

fun toUtf8Bytes(data: String): ByteArray {
    return data.toByteArray(Charsets.UTF_8)
}

/**
 * Swaps byte order, e.g. 0x11223344 becomes 0x44332211. -0x1000000 is the mask 0xff000000, and
 * ushr keeps the top byte from sign-extending.
 */
fun Int.reverseBytes(): Int {
    return ((this and 0xff) shl 24) or
            ((this and -0x1000000) ushr 24) or
            ((this and 0xff0000) ushr 8) or
            ((this and 0xff00) shl 8)
}

/**
 * Flipping the sign bit maps unsigned order onto signed order. -1, the largest unsigned value,
 * becomes Long.MAX_VALUE and so compares above 1.
 */
@PublishedApi
internal fun compareUnsignedLongs(l: Long, l1: Long): Int {
    var ll = l
    var ll1 = l1
    return (ll xor Long.MIN_VALUE).compareTo(ll1 xor Long.MIN_VALUE)
}

/**
 * Same sign-bit flip as compareUnsignedLongs, for 32-bit values.
 */
@PublishedApi
internal fun compareUnsignedInt(i1: Int, i2: Int): Int {
    var ii1 = i1
    var ii2 = i2
    return (ii1 xor Int.MIN_VALUE).compareTo(ii2 xor Int.MIN_VALUE)
}

/**
 * Rethrows the exception stored by createFailure and ignores any other value.
 */
@PublishedApi
internal fun throwOnFailure(result: Any?) {
    if (result is kotlin.Result.Failure)
        throw result.exception
}

/**
 * Called with a positive step, the result lies in [0, step). Example: -3 % 5 is -3, which becomes
 * 2.
 */
fun floorModInt(mod: Int, step: Int): Int {
    val rem: Int = mod % step
    return if (rem >= 0) rem else rem + step
}

/**
 * Long version of floorModInt, with the same positive-step range.
 */
fun floorModLong(mod: Long, step: Long): Long {
    val rem: Long = mod % step
    return if (rem >= 0) rem else rem + step
}

/**
 * Unsigned remainder. A negative b is at least 2^63 unsigned, so the quotient is 0 or 1 and one
 * compare decides it.
 */
@PublishedApi
internal fun remainderUnsignedLong(a: Long, b: Long): Long {
    if (b < 0) { // b >= 2^63 as unsigned
        return if (compareUnsignedLongs(a, b) >= 0) a - b else a
    }
    if (a >= 0) return a % b // a < 2^63, b < 2^63
    // a >= 2^63, b < 2^63: halve a to divide it as a signed value.
    val q = (a ushr 1) / b shl 1
    val r = a - q * b
    return r - if (compareUnsignedLongs(r, b) >= 0) b else 0L
}

/**
 * Calculates the last element of the progression from [start] to [end] with the given [step].
 */
@PublishedApi
internal fun getProgressionLastElement(start: Int, end: Int, step: Int): Int =
    when {
        // Last element reached stepping from start toward end. Example: start=1, end=9, step=3
        // gives floorMod(0 - 1, 3) = 2, so 9 - 2 = 7. start=1, end=10 gives 10. When start >= end
        // the result is end itself.
        step > 0 -> if (start >= end) end else end - floorModInt(floorModInt(end, step) - floorModInt(start, step), step)
        // Mirror image for a negative step, measured upward from end. Example: start=10, end=1,
        // step=-3 gives floorMod(1 - 1, 3) = 0, so 1.
        step < 0 -> if (start <= end) end else end + floorModInt(floorModInt(start, -step) - floorModInt(end, -step), -step)
        else -> throw kotlin.IllegalArgumentException("Step is zero.")
    }

/**
 * Suspends until the Retrofit call completes, and cancelling the coroutine cancels the call. A
 * successful response resumes with its body, a null body fails with KotlinNullPointerException, a
 * non-2xx response fails with HttpException, and a transport error is rethrown as is.
 */
suspend fun <T : Any> Call<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            cancel()
        }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        continuation.resumeWithException(KotlinNullPointerException("Response body was null"))
                    } else {
                        continuation.resume(body)
                    }
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

/**
 * Same as await, except a successful response with a null body resumes with null instead of
 * failing.
 */
suspend fun <T : Any> Call<T?>.awaitNullable(): T? {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            cancel()
        }
        enqueue(object : Callback<T?> {
            override fun onResponse(call: Call<T?>, response: Response<T?>) {
                if (response.isSuccessful) {
                    continuation.resume(response.body())
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T?>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

/**
 * Resumes with the response whatever its status code, so only transport failures throw and callers
 * must check isSuccessful themselves.
 */
suspend fun <T : Any> Call<T>.awaitResponse(): Response<T> {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            cancel()
        }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

/**
 * Merges two contexts. Each element from the right replaces the element with the same key on the
 * left, and the interceptor is moved to the outermost position. Example: adding element N to a
 * context holding only interceptor D gives CombinedContext(N, D).
 */
operator fun CoroutineContext.plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else // fast path -- avoid lambda creation
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                // If removing the key emptied the accumulator, the element stands alone with
                // nothing to combine.
                if (removed === EmptyCoroutineContext) element else {
                    // make sure interceptor is always last in the context (and thus is fast to get when present)
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) CombinedContext(removed, element) else {
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                            CombinedContext(CombinedContext(left, element), interceptor)
                    }
                }
            }

/**
 * Maps the listed status codes to reason phrases, and any other code yields an empty string.
 */
fun getStatusCodeMessage(code: Int): String {
    return when (code) {
        100 -> "Continue"
        101 -> "Switching Protocols"
        102 -> "Processing"
        200 -> "OK"
        201 -> "Created"
        202 -> "Accepted"
        203 -> "Non-Authoritative Information"
        204 -> "No Content"
        205 -> "Reset Content"
        206 -> "Partial Content"
        207 -> "Multi-Status"
        300 -> "Multiple Choices"
        301 -> "Moved Permanently"
        302 -> "Move Temporarily"
        303 -> "See Other"
        304 -> "Not Modified"
        305 -> "Use Proxy"
        306 -> "Switch Proxy"
        307 -> "Temporary Redirect"
        400 -> "Bad Request"
        401 -> "Unauthorized"
        402 -> "Payment Required"
        403 -> "Forbidden"
        404 -> "Not Found"
        405 -> "Method Not Allowed"
        406 -> "Not Acceptable"
        407 -> "Proxy Authentication Required"
        408 -> "Request Timeout"
        409 -> "Conflict"
        410 -> "Gone"
        411 -> "Length Required"
        412 -> "Precondition Failed"
        413 -> "Request Entity Too Large"
        414 -> "Request-URI Too Long"
        415 -> "Unsupported Media Type"
        416 -> "Requested Range Not Satisfiable"
        417 -> "Expectation Failed"
        418 -> "I'm a teapot"
        421 -> "Too Many Connections"
        422 -> "Unprocessable Entity"
        423 -> "Locked"
        424 -> "Failed Dependency"
        425 -> "Unordered Collection"
        426 -> "Upgrade Required"
        449 -> "Retry With"
        451 -> "Unavailable For Legal Reasons"
        500 -> "Internal Server Error"
        501 -> "Not Implemented"
        502 -> "Bad Gateway"
        503 -> "Service Unavailable"
        504 -> "Gateway Timeout"
        505 -> "HTTP Version Not Supported"
        506 -> "Variant Also Negotiates"
        507 -> "Insufficient Storage"
        509 -> "Bandwidth Limit Exceeded"
        510 -> "Not Extended"
        600 -> "Unparseable Response Headers"
        else -> ""
    }
}
