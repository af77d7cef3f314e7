package com.mellera.app.dermandar

import android.Manifest
import android.os.Looper
import android.view.ViewGroup
import android.content.res.AssetManager
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JSIModule
import com.facebook.react.bridge.JSIModuleSpec
import com.facebook.react.bridge.JSIModuleType
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeArray
import com.facebook.react.bridge.NativeArrayInterface
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.NativeModuleRegistry
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.queue.MessageQueueThreadSpec
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.mellera.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The example of a React Native host's part for the panorama module, not a test (Surefire runs it only when
 * asked by name; see the README). It creates DermandarPackage's modules with a ReactApplicationContext,
 * initializes them and calls startPanorama(), as JavaScript's NativeModules.DermandarPano.startPanorama()
 * would; then the user grants the camera, taps and turns (the Dermandar SDK stand-in shoots), and the host
 * prints the "onFinishPanorama" event the module emits. A host's bridge would hand that event to JavaScript,
 * which is out of reach here: [JsBridge] prints each call to a JavaScript module instead.
 */
@RunWith(RobolectricTestRunner::class)
class PanoramaExample {

    @Test
    fun run() {
        takePanorama()
    }

    /** A call the native side made to a JavaScript module, e.g. RCTDeviceEventEmitter.emit(name, data). */
    data class JsCall(val module: String, val method: String, val args: List<Any?>)

    /**
     * The React instance's bridge, whose JavaScript side prints and keeps the calls it gets. It is written out
     * rather than made a java.lang.reflect.Proxy: a proxy would load NativeArray, which needs React Native's
     * native library.
     */
    class JsBridge : CatalystInstance {
        val calls = mutableListOf<JsCall>()

        private val mainThread = MessageQueueThreadSpec.mainThreadSpec()
        private val queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.builder()
                .setJSQueueThreadSpec(mainThread).setNativeModulesQueueThreadSpec(mainThread).build()) { throw it }

        override fun getReactQueueConfiguration(): ReactQueueConfiguration = queues

        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(type: Class<T>): T =
                Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                    val call = JsCall(type.simpleName, method.name, args.orEmpty().toList())
                    println("JavaScript gets ${call.module}.${call.method}(${call.args.joinToString()})")
                    calls.add(call)
                    null
                } as T

        private fun none(): Nothing = throw UnsupportedOperationException("no JavaScript runs here")
        override fun runJSBundle() = none()
        override fun hasRunJSBundle() = none()
        override fun getSourceURL() = none()
        override fun invokeCallback(callbackID: Int, arguments: NativeArrayInterface) = none()
        override fun callFunction(module: String, method: String, arguments: NativeArray) = none()
        override fun destroy() = none()
        override fun isDestroyed() = none()
        override fun initialize() = none()
        override fun <T : NativeModule> hasNativeModule(type: Class<T>) = none()
        override fun <T : NativeModule> getNativeModule(type: Class<T>): T = none()
        override fun getNativeModule(moduleName: String) = none()
        override fun getJSIModule(moduleType: JSIModuleType) = none()
        override fun getNativeModules() = none()
        override fun extendNativeModules(modules: NativeModuleRegistry) = none()
        override fun addBridgeIdleDebugListener(listener: NotThreadSafeBridgeIdleDebugListener) = none()
        override fun removeBridgeIdleDebugListener(listener: NotThreadSafeBridgeIdleDebugListener) = none()
        override fun registerSegment(segmentId: Int, path: String) = none()
        override fun setGlobalVariable(propName: String, jsonValue: String) = none()
        override fun getJavaScriptContextHolder() = none()
        override fun getRuntimeExecutor() = none()
        override fun getRuntimeScheduler() = none()
        override fun addJSIModules(jsiModules: List<JSIModuleSpec<*>>) = none()
        override fun getJSCallInvokerHolder() = none()
        override fun getNativeCallInvokerHolder() = none()
        override fun setTurboModuleManager(getter: JSIModule) = none()
        override fun handleMemoryPressure(level: Int) = none()
        override fun loadScriptFromAssets(assetManager: AssetManager, assetURL: String, loadSynchronously: Boolean) = none()
        override fun loadScriptFromFile(fileName: String, sourceURL: String, loadSynchronously: Boolean) = none()
        override fun loadSplitBundleFromFile(fileName: String, sourceURL: String) = none()
        override fun setSourceURLs(deviceURL: String, remoteURL: String) = none()
    }

    class Panorama(val shooter: DermandarActivity, val jsCalls: List<JsCall>)

    companion object {
        fun takePanorama(): Panorama {
            val app = RuntimeEnvironment.getApplication()
            val bridge = JsBridge()
            val context = ReactApplicationContext(app)
            context.initializeWithInstance(bridge)
            val modules = DermandarPackage().createNativeModules(context)
            modules.forEach { it.initialize() }
            (modules.single { it.name == "DermandarPano" } as DermandarModule).startPanorama()

            // the phone: the user grants the camera and location, the shooter opens, the user taps and turns
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
            val shooter = Robolectric.buildActivity(DermandarActivity::class.java, shadowOf(app).nextStartedActivity)
                    .setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            shooter.findViewById<ViewGroup>(R.id.relativeLayout).getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            return Panorama(shooter, bridge.calls)
        }
    }
}
