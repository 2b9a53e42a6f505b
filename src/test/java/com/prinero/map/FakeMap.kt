package com.prinero.map

import android.view.View
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.internal.zzad
import com.google.android.gms.maps.internal.zzav
import com.google.android.gms.maps.internal.zzi as zzi_
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Proxy

/**
 * The map renderer (Google Play services) is absent here, so the real GoogleMap runs on a stand-in
 * delegate that records what the app asks of it. Camera updates and bitmap descriptors come back
 * as "name(args)" strings.
 */
class FakeMap {
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    val markers = mutableListOf<MarkerOptions>()
    val markerDelegates = mutableListOf<zzah>()
    /** Markers taken off the map, and the one whose info window is open. */
    val removed = mutableListOf<MarkerOptions>()
    var infoWindow: MarkerOptions? = null
    val map = GoogleMap(stub(IGoogleMapDelegate::class.java) { name, args ->
        when (name) {
            "addMarker" -> {
                var tag: Any? = null
                val options = args[0] as MarkerOptions
                stub(zzah::class.java) { call, a ->
                    when (call) {
                        "zzz" -> tag = a[0]
                        "zzo" -> removed += options
                        "zzD" -> infoWindow = options
                        "zzn" -> if (infoWindow === options) infoWindow = null
                    }
                    when (call) { "zzi" -> tag; "zzj" -> options.position; else -> null }
                }.also { markers += options; markerDelegates += it }
            }
            "getUiSettings" -> stub(IUiSettingsDelegate::class.java) { _, _ -> null }
            else -> null
        }
    })

    init {
        val describe = { name: String, args: Array<Any?> -> ObjectWrapper.wrap("$name(${args.joinToString()})") }
        CameraUpdateFactory.zza(stub(ICameraUpdateFactoryDelegate::class.java, describe))
        BitmapDescriptorFactory.zza(stub(zzi::class.java, describe))
    }

    /** What the app passed to the named map call, camera updates unwrapped. */
    fun args(name: String) = calls.filter { it.first == name }.map { (_, a) -> a.map { if (it is IObjectWrapper) ObjectWrapper.unwrap(it) else it } }

    /** The info window the app's adapter gives marker i, and a tap on it. */
    fun infoContents(i: Int): View = ObjectWrapper.unwrap((args("setInfoWindowAdapter").last()[0] as zzi_).zzb(markerDelegates[i]))

    fun clickInfoWindow(i: Int) = (args("setOnInfoWindowClickListener").last()[0] as zzad).zzb(markerDelegates[i])

    /** A tap on marker i. */
    fun clickMarker(i: Int) = (args("setOnMarkerClickListener").last()[0] as zzav).zzb(markerDelegates[i])

    /** The titles of the markers still on the map. */
    fun shownTitles() = markers.filter { it !in removed }.map { it.title }

    private fun <T> stub(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, rawArgs ->
            val args: Array<Any?> = rawArgs ?: emptyArray()
            calls += method.name to args.toList()
            when (method.name) {
                "equals", "zzE" -> proxy === args[0]
                "hashCode", "zzg" -> System.identityHashCode(proxy)
                else -> answer(method.name, args) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    java.lang.Float.TYPE -> 0f
                    java.lang.Integer.TYPE -> 0
                    else -> null
                }
            }
        })
}
