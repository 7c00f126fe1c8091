/*
 * Keeps one account's login data in the private SharedPreferences file "login". It stores the id,
 * username, password, avatar URL and a logged-in flag. Each method opens the file and reads or
 * writes its keys. Writes use commit(), which saves at once and reports success. init seeds
 * defaults only when no "username" key exists. Without init, getId returns -1 rather than 0.
 */
package Local_IO;

import android.content.Context;
import android.content.SharedPreferences;

public class Login {
    public static void init(Context context){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        // The "username" key marks the file as set up. Once it exists, a second call changes
        // nothing, even after clear(), which blanks the value but keeps the key.
        if(!sp.contains("username")){
            editor.putInt("id",0);
            editor.putString("username","");
            editor.putString("password","");
            editor.putString("userimg","");
            editor.putBoolean("loginStatus",false);
            editor.commit();
        }
    }

    public static Boolean getLoginStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return sp.getBoolean("loginStatus",false);
    }

    public static void addId(Context context,int id){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putInt("id",id);
        editor.commit();
    }

    public static void changePassword(Context context,String password){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString("password",password);
        editor.commit();
    }

    public static boolean addAccount(Context context, String username, String password){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString("username",username);
        editor.putString("password",password);
        // Returns false if the write to storage failed.
        return editor.commit();
    }

    public static String getName(Context context){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return sp.getString("username","");
    }

    public static String getPassword(Context context){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return sp.getString("password","");
    }

    public static int getId(Context context){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // -1 only when the key is missing. After init the stored default is 0.
        return sp.getInt("id",-1);
    }
    public  static String getUserimg(Context context){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return sp.getString("userimg","");
    }
    public  static String setUserimg(Context context,String userimg){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        try{
        editor.putString("userimg",userimg);
        editor.commit();}catch (Exception e){

        }
        // Returns the argument whether or not the save succeeded.
        return userimg;
    }

    public static boolean setLoginStatus(Context context,Boolean status){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putBoolean("loginStatus", status);
        return editor.commit();
    }

    /**
     * Logs out by blanking the name and password and setting the flag false. The id and userimg
     * keys keep their values.
     */
    public static boolean clear(Context context){
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString("username","");
        editor.putString("password","");
        editor.putBoolean("loginStatus",false);
        return editor.commit();
    }
}
