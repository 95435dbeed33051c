/*
 * Reads a text file from the app's assets into one string, joining its lines with their line
 * breaks dropped.
 */
package com.beltavia.ilovejietu.ui.common.utils

import android.text.TextUtils
import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.Utils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object AssetsUtil {

    /**
     * Returns null for an empty name; otherwise returns the text read, which is empty if the asset
     * cannot be opened.
     */
    fun getStringJson(jsonName: String): String? {

        if (TextUtils.isEmpty(jsonName)) {
            return null;
        }

        val stringBuild = StringBuilder();
        var bufferedReader: BufferedReader? = null;
        var inputStreamReader: InputStreamReader? = null

        try{
            inputStreamReader = InputStreamReader(Utils.getApp().assets.open(jsonName), StandardCharsets.UTF_8)
            bufferedReader = BufferedReader(inputStreamReader);

            var line: String? = null;
            // readLine strips each line's terminator, so a file with lines "a" and "b" yields
            // "ab"; the loop stops when readLine returns null at end of stream.
            while ({line = bufferedReader.readLine(); line }() != null){
                stringBuild.append(line);
            }
        }catch(e: IOException){
            // whatever was read before the failure is returned
        }finally{
            CloseUtils.closeIO(inputStreamReader);
            CloseUtils.closeIO(bufferedReader);
        }
        return stringBuild.toString();
    }

}
