/*
 * Keeps process-wide static state that the screens set and read in turn, plus one flat table of
 * user-facing text in four languages. initializeAppMessages fills both available_languages_map and
 * app_messages, so it has to run before any message is looked up; until then the map is empty and
 * app_messages is null. A message is found by taking its language's block number from the map,
 * multiplying it by message_count_per_language and adding one of the MSG_ constants.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import java.util.HashMap;

// Holds the app messages in every language and the state shared by the screens

public class GlobalClass {
    /**
     * In the tests USER_VISIBLE rows show name and photo, RATE_FOR_USER_VISIBLE rows stay hidden
     * until the rating unlock, and SHARE_FOR_USER_VISIBLE rows stay hidden until the share unlock.
     */
    public enum UserVisibilityEnum { USER_VISIBLE, RATE_FOR_USER_VISIBLE, SHARE_FOR_USER_VISIBLE }
    /**
     * Each value pairs with one of MainActivity's profile arrays, as the options-screen test
     * checks with assertSame.
     */
    public enum AnalysisUserTypeEnum { LIKER_USERS_PROFILES, COMMENTER_USERS_PROFILES, BEST_FRIEND_USERS_PROFILES }

    /**
     * Null until a category button on the options screen sets it before the table screen starts.
     */
    public static AnalysisUserTypeEnum currentAnalysisUserType;
    /**
     * Both flags start false; being static, they survive screen changes but are reset when the
     * tests start a new process.
     */
    public static boolean user_data_download_completed = false;
    public static boolean user_like_comment_statistics_download_completed = false;

    /**
     * Must be a key of available_languages_map; "English" maps to block 0.
     */
    public static String app_language = "English";
    /**
     * Values are block numbers 0 to 3, matching the order of the blocks in app_messages; a
     * repeated initializeAppMessages call overwrites the same four keys rather than adding
     * entries.
     */
    public static HashMap<String, Integer> available_languages_map = new HashMap<>();   //<Language, Block of its messages>
    /**
     * Every block must hold exactly this many strings in MSG_ order; adding a message means adding
     * one string to each of the four blocks and raising this count, or every later block shifts.
     */
    public static final int message_count_per_language = 20;
    public static String[] app_messages;

    /**
     * Offsets inside a block, from 0 to message_count_per_language - 1. Example: Spanish is block
     * 2 and MSG_WELCOME is 5, so 2 * 20 + 5 = 45, the entry "Bienvenido".
     */
    public static final int MSG_SPLASH_TITLE = 0;
    public static final int MSG_READY_FOR_SECRETS = 1;
    public static final int MSG_WELCOME_STRANGER = 2;
    public static final int MSG_CHECK_STALKERS = 3;
    public static final int MSG_NEVER_POST = 4;
    public static final int MSG_WELCOME = 5;
    public static final int MSG_SEE_FOLLOWERS = 6;
    public static final int MSG_HDR_CHOOSE_CATEGORY = 7;
    public static final int MSG_HDR_BEST_LIKER = 8;
    public static final int MSG_HDR_BEST_COMMENTER = 9;
    public static final int MSG_HDR_BEST_FRIEND = 10;
    public static final int MSG_INFORMATION = 11;
    public static final int MSG_UNLOCK_INFO = 12;
    public static final int MSG_WAITING_FOR_APPROVAL = 13;
    public static final int MSG_CHECK_OTHER_FOLLOWERS = 14;
    public static final int MSG_RATE_FIVE_STARS = 15;
    public static final int MSG_SHARE_APP_TO_SEE = 16;
    public static final int MSG_BEST_LIKER_NUM = 17;
    public static final int MSG_BEST_COMMENTER_NUM = 18;
    public static final int MSG_BEST_FOLLOWER_NUM = 19;

    public static void initializeAppMessages() {
        available_languages_map.put("English", 0);
        available_languages_map.put("Portugese", 1);
        available_languages_map.put("Spanish", 2);
        available_languages_map.put("Turkish", 3);

        // Four blocks of 20, 80 strings in all; each call replaces any earlier array with a fresh
        // one. Blocks may repeat a string within themselves, as the Portugese header and number
        // texts do.
        app_messages = new String[] {
                //English
                "Profile Analysis",
                "Get ready for the secrets...",
                "Welcome stranger!",
                "Log in to see who checks you out the most.",
                "We never post anything without your permission.",
                "Welcome",
                "See followers",
                "Choose a category",
                "Best Likers",
                "Best Commenters",
                "Best Friends",
                "Information",
                "Rate the app five stars on its store page, then your top followers unlock.",
                "Waiting for approval",
                "Your rating is being checked. Meanwhile, check your other followers.",
                "Rate five stars to see",
                "Share the app to see",
                "Best Liker",
                "Best Commenter",
                "Best Follower",
                //Portugese
                "Análise de Perfil",
                "Prepare-se para os segredos...",
                "Bem-vindo, estranho!",
                "Entre para ver quem mais olha o seu perfil.",
                "Nunca publicamos nada sem a sua permissão.",
                "Bem-vindo",
                "Ver seguidores",
                "Escolha uma categoria",
                "Quem mais curte",
                "Quem mais comenta",
                "Melhores amigos",
                "Informação",
                "Avalie o aplicativo com cinco estrelas na loja e os seus maiores seguidores serão desbloqueados.",
                "Aguardando aprovação",
                "A sua avaliação está sendo verificada. Enquanto isso, veja os seus outros seguidores.",
                "Avalie com cinco estrelas para ver",
                "Compartilhe o aplicativo para ver",
                "Quem mais curte",
                "Quem mais comenta",
                "Maior seguidor",
                //Spanish
                "Análisis de Perfil",
                "Prepárate para los secretos...",
                "¡Bienvenido, desconocido!",
                "Inicia sesión para ver quién te mira más.",
                "Nunca publicamos nada sin tu permiso.",
                "Bienvenido",
                "Ver seguidores",
                "Elige una categoría",
                "Los que más dan me gusta",
                "Los que más comentan",
                "Mejores amigos",
                "Información",
                "Califica la aplicación con cinco estrellas en la tienda y tus mayores seguidores se desbloquearán.",
                "Esperando aprobación",
                "Tu calificación se está verificando. Mientras tanto, mira a tus otros seguidores.",
                "Califica con cinco estrellas para ver",
                "Comparte la aplicación para ver",
                "Que más da me gusta",
                "Que más comenta",
                "Mejor seguidor",
                //Turkish
                "Profil Analizi",
                "Sırlara hazır ol...",
                "Hoş geldin yabancı!",
                "Seni en çok kimin incelediğini görmek için giriş yap.",
                "İznin olmadan asla bir şey paylaşmayız.",
                "Hoş geldin",
                "Takipçileri gör",
                "Bir kategori seç",
                "En çok beğenenler",
                "En çok yorum yapanlar",
                "En yakın arkadaşlar",
                "Bilgi",
                "Uygulamaya mağazada beş yıldız ver, en çok takip edenlerin kilidi açılsın.",
                "Onay bekleniyor",
                "Puanın kontrol ediliyor. Bu arada diğer takipçilerine göz at.",
                "Görmek için beş yıldız ver",
                "Görmek için uygulamayı paylaş",
                "En çok beğenen",
                "En çok yorum yapan",
                "En iyi takipçi"
        };
    }
}
