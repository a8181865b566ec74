package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contract for requesting several runtime permissions at once; the input is permission names and
 * the result maps each name to whether it was granted.
 */
public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    public static final Companion companion = new Companion(null);

    // 定义一个静态内部类 Companion
    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // 定义一个构建请求 Intent 的函数，接受一个字符串数组作为参数
        public final Intent buildRequestIntent(String[] input) {
            // 使用 Kotlin 的 Intrinsics.checkNotNullParameter 检查参数是否为 null
            Intrinsics.checkNotNullParameter(input, "input");
            // 创建一个新的 Intent，并添加 ACTION_REQUEST_PERMISSIONS action 和 EXTRA_PERMISSIONS 额外信息
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            // 使用 Kotlin 的 Intrinsics.checkNotNullExpressionValue 检查返回值是否为 null
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            // 返回创建好的 Intent
            return intent;
        }
    }


    @Override
    public Intent createIntent(Context context, String[] input) {
        // 使用 Kotlin 的 Intrinsics.checkNotNullParameter 检查参数是否为 null
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // 返回一个由 companion 对象构建的请求权限的 Intent
        return companion.buildRequestIntent(input);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        // 使用 Kotlin 的 Intrinsics.checkNotNullParameter 检查参数是否为 null
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");

        // Yields a result without launching only when every permission is already granted; null
        // tells the caller the request must be launched.
        // 如果输入的权限数组为空，则返回一个空的 Map
        if (input.length == 0) {
            return new SynchronousResult(MapsKt.emptyMap());
        } else {
            // 遍历权限数组
            for (String permission : input) {
                // 如果当前应用没有请求的权限，则返回 null
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }

            // 如果所有权限都已经被授予，则将权限和授权状态存储到一个 Map 中，并返回 SynchronousResult 对象
            int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            // LinkedHashMap keeps the input order, and a duplicate name is stored once.
            LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);

            for (String permission : input) {
                // 将每个权限和它的授权状态存储到 Map 中
                Pair pair = TuplesKt.to(permission, true);
                linkedHashMap.put(pair.getFirst(), pair.getSecond());
            }

            return new SynchronousResult(linkedHashMap);
        }
    }


    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // 如果结果码不是 -1，返回一个空的 Map
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }

        // 如果传入的 Intent 为 null，则返回一个空的 Map
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        // 从 Intent 中获取传递的权限和授权结果
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

        // 如果传递的结果或者权限数组为 null，则返回一个空的 Map
        if (intArrayExtra == null || stringArrayExtra == null) {
            return MapsKt.emptyMap();
        }

        // 将授权结果转换为一个布尔值列表
        Collection grantedList = new ArrayList(intArrayExtra.length);
        for (int grantResult : intArrayExtra) {
            // Only 0 (granted) counts as true; -1 (denied) or any other code is false.
            grantedList.add(grantResult == PackageManager.PERMISSION_GRANTED);
        }

        // 将权限数组和授权结果列表合并为一个 Map
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(stringArrayExtra), grantedList));
    }
}
