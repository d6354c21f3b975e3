/*
 * Supplies Retrofit with one request converter and one response converter for every type. Outside
 * debug builds, a request body is the value's toString() passed through XXTEA.encryptToBase64 with
 * the current secret. In debug builds, the value is written as JSON by Gson instead. A response
 * body is read whole, passed through XXTEA.decryptByBase64 outside debug builds, and parsed by the
 * Gson adapter for the target type. The secret is fetched from ApiService on every call.
 */
package com.ly.gamecash.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ly.gamecash.GameTools;
import com.game.m.util.LogUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 *  http 数据转换
 */
public class JsonConverterFactory extends Converter.Factory {

    private static final String TAG = "JsonConverterFactory";
    private final Gson gson;
    private final Context mContext;

    /**
     * Uses a default Gson, which lacks the date format and null serialization set in ApiService.
     */
    public static JsonConverterFactory create(Context context) {
        return create(new Gson(),context);
    }

    public static JsonConverterFactory create(Gson gson, Context context) {
        return new JsonConverterFactory(gson,context);
    }

    private JsonConverterFactory(Gson gson, Context context) {
        // Rejects a null Gson at construction rather than at the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.mContext = context;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Always returns a converter, so Retrofit never consults factories registered after this
        // one.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter,mContext);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonResponseBodyConverter<>(gson, adapter,mContext);
    }


    public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final MediaType MEDIA_TYPE = MediaType.parse("binary/octet-stream; charset=UTF-8");
        private final Charset UTF_8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;
        private final Context mContext;

        public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, Context context) {
            this.gson = gson;
            this.adapter = adapter;
            this.mContext = context;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // The value must be non-null, because toString() is called on it first; for the String
            // bodies of ApiInterface, this is the string itself.
            LogUtil.i(TAG,"请求数据>>>>>" +value.toString());
            if(GameTools.isDebug()){
                // The debug path writes the value through Gson, so a String body is sent as a JSON
                // string literal: {"a":1} goes out as "{\"a\":1}" with quotes and escapes.
                Buffer buffer = new Buffer();
                OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
                JsonWriter jsonWriter = gson.newJsonWriter(writer);
                adapter.write(jsonWriter, value);
                // Closing flushes the writer into the buffer before its bytes are read.
                jsonWriter.close();
                return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
            }else{
                // The release path sends the raw toString() text after encoding, with no JSON
                // quoting.
                String request = XXTEA.encryptToBase64(value.toString(), ApiService.getSECRET(mContext));
                LogUtil.i(TAG,"加密后的数据:"+request);
                return RequestBody.create(MEDIA_TYPE,request);
            }

        }
    }

    public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private final Gson mGson;
        private final TypeAdapter<T> adapter;
        private final Context mContext;

        public JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Context context) {
            this.mGson = gson;
            this.adapter = adapter;
            this.mContext = context;
        }
        @Override
        public T convert(ResponseBody value) throws IOException {
            // Kept outside the try so the finally block can close it.
            ResponseBody result = null;
            JsonReader jsonReader;
            try {
                // string() reads the whole body into memory and consumes it, so the body cannot be
                // read again.
                String response = value.string();
                LogUtil.i(TAG,"解密前的数据>>>>"+response);
                if(!GameTools.isDebug()){
                    response = XXTEA.decryptByBase64(response, ApiService.getSECRET(mContext));
                    LogUtil.i(TAG,"解密后的数据>>>>"+response);
                }
                if(!TextUtils.isEmpty(response)){
                    result = ResponseBody.create(MEDIA_TYPE, response);
                    jsonReader = mGson.newJsonReader(result.charStream());
                }else{
                    result = ResponseBody.create(MEDIA_TYPE, response);
                    jsonReader = mGson.newJsonReader(result.charStream());
                }

                // The adapter matches the interface's declared type, for example
                // BaseEntity<SignEntity> for getSign.
                return adapter.read(jsonReader);
            } finally {
                // Both bodies are closed here, and any error from closing is swallowed, so the
                // parse result or parse exception is what reaches the caller.
                try {
                    if (value != null) {
                        value.close();
                    }
                    if (result != null) {
                        result.close();
                    }
                }catch (Exception e){

                }
            }
        }
    }
}
