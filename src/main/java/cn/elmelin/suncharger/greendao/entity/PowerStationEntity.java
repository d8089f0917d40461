/*
 * Keeps one station's identity, place and charger counts as plain fields with no checks, so
 * counts, distance and coordinates are stored exactly as given. It can be built empty and filled
 * through setters, or built whole through the fifteen-argument constructor.
 */
package cn.elmelin.suncharger.greendao.entity;

/**
 * A station kept in the search history (greenDAO entity of table POWER_STATION_ENTITY). The list
 * of stations (GET_STATIONS_LIST) is parsed into it too.
 */
public class PowerStationEntity {

    /**
     * id and stationId are boxed Long, so either may be null, while the int counts and the double
     * default to 0 and the flags to false.
     */
    private Long id;
    private boolean bookable;
    /**
     * Nothing ties the available counts to the totals, so slowAvailableChargers can exceed
     * slowChargers if set that way.
     */
    private int slowAvailableChargers;
    private int type;
    private int dcFastChargers;
    /**
     * lonLat is a single string that is never split or parsed here.
     */
    private String lonLat;
    private int slowChargers;
    private int rapidChargers;
    private double stationDist;
    private String stationName;
    private String stationPhone;
    private int rapidAvailableChargers;
    private String addr;
    private Long stationId;
    private boolean history;

    /**
     * The empty constructor leaves id, stationId and the text fields null, the numbers 0 and both
     * flags false.
     */
    public PowerStationEntity() {
    }

    /**
     * Arguments go into fields in the order they are declared; several neighbours are int, for
     * example slowAvailableChargers, type and dcFastChargers, so swapping two of them still
     * compiles but stores the wrong counts.
     */
    public PowerStationEntity(Long id, boolean bookable, int slowAvailableChargers, int type, int dcFastChargers, String lonLat, int slowChargers, int rapidChargers, double stationDist, String stationName, String stationPhone, int rapidAvailableChargers, String addr, Long stationId, boolean history) {
        this.id = id;
        this.bookable = bookable;
        this.slowAvailableChargers = slowAvailableChargers;
        this.type = type;
        this.dcFastChargers = dcFastChargers;
        this.lonLat = lonLat;
        this.slowChargers = slowChargers;
        this.rapidChargers = rapidChargers;
        this.stationDist = stationDist;
        this.stationName = stationName;
        this.stationPhone = stationPhone;
        this.rapidAvailableChargers = rapidAvailableChargers;
        this.addr = addr;
        this.stationId = stationId;
        this.history = history;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Boolean getters are named getBookable and getHistory, not isBookable and isHistory, so code
     * looking for the is-prefix will not find them.
     */
    public boolean getBookable() {
        return bookable;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    public int getSlowAvailableChargers() {
        return slowAvailableChargers;
    }

    public void setSlowAvailableChargers(int slowAvailableChargers) {
        this.slowAvailableChargers = slowAvailableChargers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDcFastChargers() {
        return dcFastChargers;
    }

    public void setDcFastChargers(int dcFastChargers) {
        this.dcFastChargers = dcFastChargers;
    }

    public String getLonLat() {
        return lonLat;
    }

    public void setLonLat(String lonLat) {
        this.lonLat = lonLat;
    }

    public int getSlowChargers() {
        return slowChargers;
    }

    public void setSlowChargers(int slowChargers) {
        this.slowChargers = slowChargers;
    }

    public int getRapidChargers() {
        return rapidChargers;
    }

    public void setRapidChargers(int rapidChargers) {
        this.rapidChargers = rapidChargers;
    }

    public double getStationDist() {
        return stationDist;
    }

    public void setStationDist(double stationDist) {
        this.stationDist = stationDist;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationPhone() {
        return stationPhone;
    }

    public void setStationPhone(String stationPhone) {
        this.stationPhone = stationPhone;
    }

    public int getRapidAvailableChargers() {
        return rapidAvailableChargers;
    }

    public void setRapidAvailableChargers(int rapidAvailableChargers) {
        this.rapidAvailableChargers = rapidAvailableChargers;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Unboxing the result into a long throws NullPointerException when stationId was never set.
     */
    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public boolean getHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }
}
