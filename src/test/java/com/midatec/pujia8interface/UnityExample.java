/*
 * Drives MainActivity as the game would, from a JSON list of calls given as a system property.
 * Each call is found by reflection, either on the activity or on its pujia8ADS. Each answer and
 * result is printed after the main looper has been run long enough for the answers to arrive.
 */
package com.midatec.pujia8interface;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.midatec.pujia8interface.pay.GooglePay;
import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the Unity game's part, run only when named: -Dtest=UnityExample -Dcalls='[["getPriceTable","pkg"]]'.
 * Each call is a method of MainActivity, or of its pujia8ADS as "pujia8ADS.name", with at most one argument.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Test
    public void play() throws Exception {
        // Each answer is prefixed with the callback it came through, so the printed lines tell
        // buy, price, restore and movie apart.
        PayMessageUnity.buy = message -> answers.add("buy: " + message);
        PayMessageUnity.price = message -> answers.add("price: " + message);
        PayMessageUnity.restore = message -> answers.add("restore: " + message);
        PayMessageUnity.movie = message -> answers.add("movie: " + message);
        Pujia8PayMainActivity.imei = GooglePay.imei = "example-imei";
        // The device id comes from -DdeviceId, or "device-owner" when none is given.
        Pujia8PayMainActivity.deviceId = GooglePay.deviceId = System.getProperty("deviceId", "device-owner");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started MainActivity");
        printAnswers();
        // calls is a JSON array of string arrays: the first element names the method and the rest
        // are its arguments; with no property, nothing is called.
        for (String[] call : new Gson().fromJson(System.getProperty("calls", "[]"), String[][].class)) {
            // Example: ["pujia8ADS.intersAdShow","false"] targets pujia8ADS, drops the 10
            // characters of "pujia8ADS.", and calls intersAdShow with the argument false.
            boolean ads = call[0].startsWith("pujia8ADS.");
            Object result = call(ads ? activity.pujia8ADS : activity, ads ? call[0].substring(10) : call[0],
                    Arrays.copyOfRange(call, 1, call.length));
            // Void methods return null, so only calls with a result print an arrow and its value.
            System.out.println("call " + String.join(" ", call) + (result == null ? "" : " -> " + result));
            printAnswers();
        }
    }

    /** As Unity's AndroidJavaObject.Call: the public method of that name and arity, a text turned into a boolean where one is taken. */
    private static Object call(Object target, String name, String[] args) throws Exception {
        // getMethods covers public methods, inherited ones included; the first with a matching
        // name and argument count is used.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // Only boolean parameters are converted, with Boolean.valueOf, so any text
                    // other than "true" in any case becomes false.
                    values[i] = method.getParameterTypes()[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                return method.invoke(target, values);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Lets the main looper run until the answers come: 5 s for the first, then until 0.5 s pass without one. */
    private void printAnswers() throws InterruptedException {
        // Example: with one answer at 1.2 s, the window moves to about 1.7 s and the loop then
        // ends if no other answer comes.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Every printed answer pushes the end 0.5 s past now, so a burst of answers keeps the
            // loop running.
            while (!answers.isEmpty()) {
                System.out.println(answers.remove(0));
                end = System.currentTimeMillis() + 500;
            }
        }
    }
}
