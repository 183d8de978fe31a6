/*
 * Gson data types exchanged with the pay server and with the callers of PayMessageUnity.
 * Pujia8PayModel is the request body the activities post. The server's replies carry their payload
 * in value as Base64 of a JSON string-to-string map; Pujia8ReStoreGet and Pujia8PriceGet decode it
 * into Mapdata lists or SKU keys and re-serialize themselves for PayMessageUnity, while their
 * getError methods build the failure message. Pujia8Product is the incoming purchase request, and
 * Pujia8PayModelOutput is the purchase result sent back.
 */
package com.midatec.pujia8interface.pay;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pujia8PayModel {
    public String channel;
    public String channeltag;
    /**
     * package is a Java keyword, so the field carries another name and Gson maps it to the key
     * package.
     */
    @SerializedName("package")
    public String packageNew;
    public String bundle_id;
    public String imei;
    public String state;
    public String appid;
    public String debug_sandbox;
    public String purchaseid;
    public String subject;
    public String paymethod;
    public String consumable;
    public String deviceid;
    /**返回数据*/
    public static class Pujia8ReStoreGet{
        public boolean success;
        public String pujiatype;
        public String value;
        public String errors;
        /**
         * Rewrites value in place: the Base64 is decoded as UTF-8, parsed as a map, and each entry
         * becomes Mapdata(key, price), e.g. a decoded {"p1":"6"} yields a value list with key p1
         * and price 6. Because value is overwritten, this expects the raw server value and should
         * run once per response.
         */
        public String getPrice() {
            try {
                value=new String(Base64.decode(value.getBytes("UTF-8"),Base64.DEFAULT),"UTF-8");
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = new GsonBuilder()
                        .enableComplexMapKeySerialization()
                        .create().fromJson(value, type);
                List<Mapdata> values=new ArrayList<>();
                // Entries follow the order of the map Gson builds, which keeps the order of the
                // server's JSON.
                for(String key:map.keySet()){
                    values.add(new Mapdata(key,map.get(key)));
                }
                value=new Gson().toJson(values);
            } catch (Exception e) {
                success=false;
                value=e.toString();
            }

            return new Gson().toJson(this);
        }
        /**
         * Builds a fresh failure reply; value stays null, so Gson leaves it out of the JSON.
         */
        public static String getError(String error){
            Pujia8ReStoreGet get=new Pujia8ReStoreGet();
            get.success=false;
            get.errors=error;
            get.pujiatype="dorequestnonconsumable";
            return new Gson().toJson(get);
        }
    }
    /**返回数据*/
    public static class Pujia8PriceGet{
        public boolean success;
        public String pujiatype;
        public String value;
        public String errors;
        public String getPrice() {
            try {
                value=new String(Base64.decode(value.getBytes("UTF-8"),Base64.DEFAULT),"UTF-8");
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = new GsonBuilder()
                        .enableComplexMapKeySerialization()
                        .create().fromJson(value, type);
                List<Mapdata> values=new ArrayList<>();
                for(String key:map.keySet()){
                    values.add(new Mapdata(key,map.get(key)));
                }
                value=new Gson().toJson(values);
            } catch (Exception e) {
                success=false;
                value=e.toString();
            }

            return new Gson().toJson(this);
        }
        /**
         * Returns the map keys as the SKU list for Google Play, and also overwrites value with the
         * decoded text; on failure it returns null, which GooglePay.getPriceTableList treats as
         * nothing to query.
         */
        public List<String> getlist() {
            try {
                value=new String(Base64.decode(value.getBytes("UTF-8"),Base64.DEFAULT),"UTF-8");
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = new GsonBuilder()
                        .enableComplexMapKeySerialization()
                        .create().fromJson(value, type);
                List<String> values=new ArrayList<>();
                for(String key:map.keySet()){
                    values.add(key);
                }
                return values;
            } catch (Exception e) {
                success=false;
                value=e.toString();
                return null;
            }
        }
        public static String getError(String error){
            Pujia8PriceGet get=new Pujia8PriceGet();
            get.success=false;
            get.errors=error;
            get.pujiatype="dorequestprice";
            return new Gson().toJson(get);
        }
    }
    public static class Mapdata{
        public Mapdata(String key, String price) {
            this.key = key;
            this.price = price;
            // The two-argument form, used for server prices, always sets the same fixed title
            // string.
            this.title="weimingmin";
        }

        public Mapdata(String key, String price, String title) {
            this.key = key;
            this.price = price;
            // Cuts the title at its first opening parenthesis, e.g. "Gold Pack (My Game)" becomes
            // "Gold Pack " with its trailing space; a title without one is kept whole, and a null
            // title would throw.
            if(title.indexOf("(")==-1){
                this.title=title;
            }else{
                this.title=title.substring(0,title.indexOf("("));
            }

        }

        public String key ;
        public String price;
        public String title;
    }
    /**返回数据*/
    public class Pujia8PayModelBack{
        public boolean success;
        public String out_trade_no;
        public String value;
        public String paymethod;
        public String produceid;
        public String haspurchased;
        public String errors;

        /**
         * Decodes value from Base64 in place, setting success false and storing the exception text
         * on failure.
         */
        public void doValue() {
            try {
                value=new String(Base64.decode(value.getBytes("UTF-8"),Base64.DEFAULT),"UTF-8");
            } catch (Exception e) {
                success=false;
                value=e.toString();
            }
        }
    }
    /**发送数据*/
    public String toLYLJson(){
        // This encodes the Gson JSON as Base64, unlike Pujia8PayModelOutput.toLYLJson;
        // Base64.DEFAULT inserts line breaks into long output, so the receiver must accept wrapped
        // Base64.
        try {
            String json=new Gson().toJson(this);
            return new String(Base64.encode(json.getBytes("UTF-8"),Base64.DEFAULT),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            return e.toString();
        }

    }
    public static class Pujia8Product{
        public String purchaseID;
        public String name;
        public boolean isConsumable;//是否是消耗品
    }
    public static class Pujia8PayModelOutput{
        public enum State{
            /**
             * Serialized by name into the success field, e.g. FAIL becomes "FAIL".
             */
            SUCCESS,FAIL,CANCEL,BOUGHT
        }
        public Pujia8PayModelOutput(State success, String message, String produceid) {
            this.success = success;
            this.message = message;
            this.produceid = produceid;
        }
        public State success;
        public String message;
        public String produceid;
        public String toLYLJson(){
            // Plain JSON with no Base64, e.g.
            // {"success":"CANCEL","message":"cancel","produceid":""}.
            return new Gson().toJson(this);
        }
    }

}
