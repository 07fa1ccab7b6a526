/*
 * Collects app analytics events in one process-wide object and sends each one as a request built
 * by sendEventData. The public hooks cover login, registration, game entry, role creation,
 * payments, page views and custom events. Each checks the initialized flag, then passes an event
 * name, the type "track" and optional properties to sendEventData, which adds the current user id,
 * box id and a timestamp in seconds. init must run first: it stores the configuration, reports a
 * device start, starts the play-time timer and resends locally stored records. The foreground and
 * background hooks restart and stop the timer and decide whether a return to the foreground counts
 * as a new device start.
 */
package com.galravex.statistics.constant

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import com.galravex.lib.StatisRoomManager
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.util.timer.TimerManager
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.request.StatisticsEventRequest
import com.galravex.statistics.request.StsTokenRequest
import java.util.LinkedHashMap

// 统计管理
object StatisManager {
    private const val TAG = "StatisticsConstant"

    private var mContext: Context? = null           // 上下文
    private var mUserId: String? = null             // 用户Id
    private var mBoxId: String? = null
    private var mAppId: String? = null              // 应用Id
    private var mChannel: String? = null            // 渠道
    private var mLoginPermissions: Int = 0          // 登录权限
    private var mPayPermissions: Int = 0
    /**
     * Only init sets this flag and nothing here clears it. Events requested before init are not
     * sent, though the setters still store their ids.
     */
    private var mInitialized: Boolean = false

    private var mServerId: String? = null           // 服务器 Id
    /**
     * Running total of play seconds, raised by 60 for each timer message and sent as "times";
     * nothing in this object resets it, so it grows for the life of the process.
     */
    private var mTimes: Int = 0
    /**
     * Both values hold epoch seconds. lastTime stays 0 until the first onBackstage, so the first
     * onReception always sees a gap far above 30 and reports a device start.
     */
    private var currentTime: Long = 0
    private var lastTime: Long = 0

    /**
     * 统计初始化
     * @param context Context
     * @param app_id String     应用Id
     * @param channel String    渠道ID
     */
    fun init(
        context: Context,
        app_id: String,
        channel: String,
        loginPermissions: Int,
        payPermissions: Int
    ) {
        mContext = context
        mAppId = app_id
        mChannel = channel
        mLoginPermissions = loginPermissions
        mPayPermissions = payPermissions
        // Set before the two calls below, because both of them do nothing while mInitialized is
        // false.
        mInitialized = true

        // device_login is requested before the timer starts, so it is the first event of the
        // session; sendEventsData then resends the records read from StatisRoomManager.
        onDeviceStart()
        onStartTimer()
        sendEventsData()
    }

    /**
     * 设置登录
     * @param user_id String     用户ID
     */
    fun setLogin(user_id: String) {
        mUserId = user_id
        // The user id is stored even when no event goes out; the login event is sent only when
        // SDKConfigure has no login module interface, and setRegister follows the same rule.
        if (mInitialized && SDKConfigure.mInstance.getLoginModuleInterface() == null) {
            sendEventData(
                "user_login",
                "track"
            )
        }
    }

    /**
     * 设置创建账号
     * @param user_id String     用户ID
     */
    fun setRegister(user_id: String) {
        mUserId = user_id
        if (mInitialized && SDKConfigure.mInstance.getLoginModuleInterface() == null) {
            sendEventData(
                "user_register",
                "track"
            )
        }
    }

    /**
     * 设置盒子ID
     * @param box_id String
     */
    fun setBoxID(box_id: String) {
        mBoxId = box_id
    }

    /**
     * 进入游戏
     * @param server_id String   服务器Id
     */
    fun enterGame(server_id: String) {
        // The server id is stored before the check, so later play_game reports carry servid even
        // if this is called before init.
        mServerId = server_id
        if (mInitialized) {
            val properities = mutableMapOf<String, Any>()
            properities["servid"] = server_id
            sendEventData(
                "game_login",
                "track",
                properities
            )
        }
    }

    /**
     * 清除用户信息
     */
    fun clearInfo() {
        // Order matters: the user id is cleared only while no box id is set, and the box id is
        // emptied afterward. Example: with box id "b1", a first call keeps the user id and empties
        // the box id; a second call then clears the user id as well.
        if (mBoxId.isNullOrEmpty()) mUserId = ""
        mServerId = ""
        mBoxId = ""
    }

    /**
     * 设置玩家新建角色信息
     * @param role_id 玩家角色ID
     * @param server_id 服务器ID
     */
    fun setCreateRole(role_id: String, server_id: String) {
        if (mInitialized) {
            val properities = mutableMapOf<String, Any>()
            properities["role_id"] = role_id
            properities["servid"] = server_id
            sendEventData(
                "create_role",
                "track",
                properities
            )
        }
    }

    /**
     * 设置预支付通知
     * @param order_id String       订单Id
     * @param amount Int            充值金额
     * @param currency_type String  支付渠道
     * @param server_id String      服务器Id
     */
    fun setPrePay(order_id: String, amount: Int, currency_type: String, server_id: String, product_id : String,role_id :String) {
        // The event is sent only when SDKConfigure has no pay module interface. The amount stays
        // an Int in the map, and currency_type goes under the key "channel". setPayFinish builds
        // the same map under the event name "charge".
        if (mInitialized && SDKConfigure.mInstance.getPayModuleInterface() == null) {
            val properities = mutableMapOf<String, Any>()
            properities["order_id"] = order_id
            properities["amount"] = amount
            properities["channel"] = currency_type
            properities["servid"] = server_id
            properities["prodid"] = product_id
            properities["role_id"] = role_id
            sendEventData(
                "prepay",
                "track",
                properities
            )
        }
    }

    /**
     * 设置支付完成通知
     * @param order_id String       订单Id
     * @param amount Int            充值金额
     * @param currency_type String  支付渠道
     * @param server_id String      服务器Id
     */
    fun setPayFinish(order_id: String, amount: Int, currency_type: String, server_id: String, product_id : String,role_id :String) {
        if (mInitialized && SDKConfigure.mInstance.getPayModuleInterface() == null) {
            val properities = mutableMapOf<String, Any>()
            properities["order_id"] = order_id
            properities["amount"] = amount
            properities["channel"] = currency_type
            properities["servid"] = server_id
            properities["prodid"] = product_id
            properities["role_id"] = role_id
            sendEventData(
                "charge",
                "track",
                properities
            )
        }
    }

    /**
     * 设置界面访问事件
     * @param map Map<String, Any>  自定义属性
     */
    fun setAccessPage(map: Map<String, Any>) {
        if (mInitialized) {
            // The caller's map is passed on unchanged as properities, so its keys appear exactly
            // as given.
            sendEventData(
                "pv",
                "track",
                map
            )
        }
    }

    /**
     * 设置自定义事件
     * @param event_name String     事件名
     * @param map Map<String, Any>  自定义属性
     */
    fun setOnEvent(event_name: String, map: Map<String, Any>) {
        if (mInitialized) {
            sendEventData(
                event_name,
                "track",
                map
            )
        }
    }

    /**
     * 开启计时器
     */
    fun onStartTimer() {
        if (mInitialized) mTimer.startTimer()
    }

    /**
     * 停止计时器
     */
    fun onStopTimer() {
        if (mInitialized) mTimer.stopTimer()
    }

    /**
     * 回到前台
     */
    fun onReception() {
        if (mInitialized) {
            onStartTimer()
            // Example: backgrounded at 1000 s and back at 1020 s gives 20, so no event is sent;
            // back at 1040 s gives 40, so device_login is sent.
            currentTime = System.currentTimeMillis() / 1000
            if (currentTime - lastTime > 30) {
                onDeviceStart()
            }
        }
    }

    /**
     * 退到后台
     */
    fun onBackstage() {
        if (mInitialized) {
            onStopTimer()
            lastTime = System.currentTimeMillis() / 1000
        }
    }

    /**
     * 设备启动
     */
    private fun onDeviceStart() {
        if (mInitialized) {
            sendEventData(
                "device_login",
                "track"
            )
        }
    }

    /**
     * 打印设备信息
     */
    fun printDeviceInfo() {
        Log.i(TAG, "getDeviceInfo: " + DeviceInfoConstant.getDeviceInfo())
    }

    /**
     * 计时器
     */
    private val mTimer: TimerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The timer is built on first use, which comes after init, and by then mHandler has been
        // set by the object's initializer. It is given 60 * 1000, and the handler counts each
        // message as 60 seconds.
        TimerManager(mHandler, 60 * 1000)
    }

    /**
     * 定时上报游戏时长
     */
    private val mHandler = object : Handler() {
        // Handler() without arguments binds to the Looper of the thread that first loads this
        // object. Each message adds 60 and reports the running total. Example: the third message
        // sends times = 180, plus servid when a server id is set.
        override fun handleMessage(msg: Message) {
            mTimes += 60

            val properities = mutableMapOf<String, Any>()
            properities["times"] = mTimes

            if (!mServerId.isNullOrEmpty()) properities["servid"] = mServerId!!

            sendEventData(
                "play_game",
                "track",
                properities
            )
        }
    }

    /**
     * 发送数据
     * @param event String          事件名
     * @param type String           事件类型
     * @param properities Map       自定义属性
     */
    private fun sendEventData(
        event: String, type: String, properities: Map<String, Any>? = null
    ) {
        // LinkedHashMap keeps the keys in insertion order (user, boxid, event, properities) in the
        // request body.
        val params = LinkedHashMap<String, Any>()

        // Optional keys are added only when they are non-empty, so the empty ids left by clearInfo
        // are omitted. The event entry always holds name, type and time in seconds.
        if (!mUserId.isNullOrEmpty()) params["user"] = linkedMapOf("id" to mUserId!!)

        if (!mBoxId.isNullOrEmpty()) params["boxid"] = mBoxId!!

        params["event"] = linkedMapOf(
            "name" to event, "type" to type, "time" to System.currentTimeMillis() / 1000
        )

        if (properities != null) params["properities"] = properities

        // A new request is built for every event, and the same params map is handed to its
        // callback.
        val mRequest = StatisticsEventRequest()
        mRequest.setIsParse(false)
        mRequest.setCallback(SendEventDataCallback(params))
        mRequest.sendAliYunPostRequest(params)
    }

    /**
     * @describe 发送本地缓存的数据
     */
    private fun sendEventsData() {
        // Each stored entity contributes its getInfo string, and all of them go out in one JSON
        // request; nothing is sent when the store returns null or an empty list.
        val statisEntityList = StatisRoomManager.findAll()
        if (!statisEntityList.isNullOrEmpty()) {
            val statisEntityInfoList = mutableListOf<String>()
            for (statisEntity in statisEntityList) {
                statisEntityInfoList.add(statisEntity.getInfo())
            }

            val mRequest = StatisticsEventRequest()
            mRequest.setIsParse(false)
            mRequest.setCallback(SendEventsDataCallback())
            mRequest.sendPostJsonRequest(statisEntityInfoList)
        }
    }

    // 刷新获取阿里的TOKEN
    internal fun refreshStsToken() {
        // Posts an empty body, and RefreshStsTokenCallback handles the response. Being internal,
        // this function can be called by other classes in the same module.
        val params = mutableMapOf<String, Any>()
        val mRequest = StsTokenRequest()
        mRequest.setCallback(RefreshStsTokenCallback())
        mRequest.sendPostJsonRequest(params)
    }
}
