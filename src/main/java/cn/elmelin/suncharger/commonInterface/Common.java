package cn.elmelin.suncharger.commonInterface;

/**
 * Static callbacks between screens. Each kind holds one listener: registering another replaces it,
 * and a fire with no listener registered does nothing.
 */
public class Common {

    /** A custom push message from the server; the code tells what happened. */
    public interface OnCustomMessageer {
        void getCustomMessage(int code);
    }

    /** 1 refresh the balance, 2 show the refund notice and check for a new version, 4 sync the orders. */
    public interface OnOrderer {
        void getOrder(int flag);
    }

    /** The user's data changed: show it again. */
    public interface LogConfiger {
        void getConfig();
    }

    public interface OnIndividualerMoneyer {
        void GetindividualerMoneyer(String money);
    }

    /** A booking was made: start its countdown. */
    public interface OnAppointmenter {
        void getAppointment();
    }

    /** The token expired or is unknown: log out and show the login. */
    public interface OnShowLoginPager {
        void showLoginPage();
    }

    private static OnCustomMessageer messageer;
    private static OnOrderer orderer;
    private static LogConfiger configer;
    private static OnIndividualerMoneyer individualerMoneyer;
    private static OnAppointmenter appointmenter;
    private static OnShowLoginPager showLoginPager;

    public static void setMessageer(OnCustomMessageer listener) {
        messageer = listener;
    }

    public static void setCustomMessage(int code) {
        if (messageer != null) messageer.getCustomMessage(code);
    }

    public static void setOnOrderer(OnOrderer listener) {
        orderer = listener;
    }

    public static void setOrder(int flag) {
        if (orderer != null) orderer.getOrder(flag);
    }

    public static void setConfiger(LogConfiger listener) {
        configer = listener;
    }

    public static void setgetConfig() {
        if (configer != null) configer.getConfig();
    }

    public static void setIndividualerMoneyer(OnIndividualerMoneyer listener) {
        individualerMoneyer = listener;
    }

    public static void SetIndividualerMoneyer(String money) {
        if (individualerMoneyer != null) individualerMoneyer.GetindividualerMoneyer(money);
    }

    public static void setOnAppointmenter(OnAppointmenter listener) {
        appointmenter = listener;
    }

    public static void setAppointment() {
        if (appointmenter != null) appointmenter.getAppointment();
    }

    public static void setOnShowLoginPager(OnShowLoginPager listener) {
        showLoginPager = listener;
    }

    public static void setShowLoginPage() {
        if (showLoginPager != null) showLoginPager.showLoginPage();
    }
}
