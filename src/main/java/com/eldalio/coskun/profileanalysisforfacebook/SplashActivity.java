/*
 * Splash screen that sets GlobalClass.app_language from the device locale, builds the message
 * table and shows two localized texts. After a one-second sleep on a background thread, it starts
 * MainActivity. The language must be set before initializeAppMessages and before any message
 * lookup, because every lookup offsets into the message array by that language's index.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    TextView SplashTitle_Tv;
    TextView SplashReady_Tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //To show right language messages
        try {
            // If the language lookup throws, app_language keeps its previous value and startup
            // continues.
            GlobalClass.app_language = getAppLanguage();
        }catch (Exception e) {
            e.printStackTrace();
        }
        //Initialize app messages
        GlobalClass.initializeAppMessages();

        SplashTitle_Tv = (TextView)findViewById(R.id.SplashTitle_Tv);
        SplashTitle_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_SPLASH_TITLE));

        SplashReady_Tv = (TextView)findViewById(R.id.SplashReady_Tv);
        SplashReady_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_READY_FOR_SECRETS));

        //Thread for splash screen
        Thread timerThread = new Thread(){
            public void run(){
                try{
                    sleep(1000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally {
                    Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                }
            }
        };
        timerThread.start();
    }

    public String returnMessageInCorrectLanguage(int msg_num) {
        return(GlobalClass.app_messages[msg_num + GlobalClass.available_languages_map.get(GlobalClass.app_language)*GlobalClass.message_count_per_language]);
    }

    public String getAppLanguage(){
        // The lookbehind regex splits the code into two-character chunks and keeps the first, so
        // "en" stays "en" and "fil" becomes "fi". Codes that match none of the cases fall back to
        // English, and the returned name is later used as a key into available_languages_map.
        String language = Locale.getDefault().getLanguage().split("(?<=\\G.{2})")[0];
        if(language.equals("en")){ language = "English";}
        else if(language.equals("pt")){ language = "Portugese";}
        else if(language.equals("es")){ language = "Spanish";}
        else if(language.equals("tr")){ language = "Turkish";}
        else { language = "English";}
        return(language);
    }
}
