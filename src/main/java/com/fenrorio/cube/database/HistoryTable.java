/*
 * Stores payment history records as ActiveAndroid rows in history_table and turns them into
 * grouped lists for display. saveHistoryList converts server items into rows, deriving the paid
 * month, the year and a BillCategory ordinal for each item. The three query methods then read all
 * rows back in a fixed SQL order and walk them once, opening a group whenever the grouping key
 * changes and back-filling totals when a group closes. Each grouping depends on its SQL order
 * keeping rows with the same key adjacent. Rows can also be passed between Android components as a
 * Parcelable, which writes and reads the column fields in one fixed order.
 */
package com.fenrorio.cube.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.model.HistoryDetailModel;
import com.fenrorio.cube.model.HistoryModel;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.fenrorio.cube.utils.MiscUtils;
import com.fenrorio.cube.utils.CommonUtils;

import logging.core.AppLogger;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Table(name = "history_table")
public class HistoryTable extends Model implements Parcelable {

    @Column(name = "history_id")
    private String historyId;

    @Column(name = "amount")
    private double amount;

    @Column(name = "paid_via")
    private String paidVia;

    @Column(name = "reminder_date")
    private String reminderDate;

    @Column(name = "forward_phone")
    private String forwardPhone;

    @Column(name = "forward_name")
    private String forwardName;

    @Column(name = "reminder_id")
    private String reminderId;

    @Column(name = "paid_date")
    private long paidDate;

    /**
     * Month of paid_date, fixed at save time; getMonthName and getShortMonthName index with month
     * - 1, so stored values must run 1 to 12.
     */
    @Column(name = "paid_date_month")
    private int paidDateMonth;

    /**
     * Calendar year of paid_date in the device's default time zone, taken from getYear at save
     * time.
     */
    @Column(name = "paid_date_year")
    private int paidDateYear;

    @Column(name = "status")
    private String status;

    @Column(name = "transaction_id")
    private String transactionId;

    @Column(name = "order_id")
    private String orderId;

    @Column(name = "payment_status")
    private boolean paymentStatus;

    @Column(name = "service_type")
    private String serviceType;

    @Column(name = "unique_id")
    private String uniqueId;

    @Column(name = "id_order")
    private long idOrder;

    @Column(name = "updated")
    private long updated;

    @Column(name = "user_id")
    private String userId;

    @Column(name = "pay_type")
    private String payType;

    @Column(name = "active")
    private boolean active;

    @Column(name = "enabled")
    private boolean enabled;

    @Column(name = "created")
    private long created;

    @Column(name = "title")
    private String title;

    @Column(name = "category")
    private String category;

    /**
     * Ordinal of the matched BillCategory, or 10000 when no label matched. getCategoryHistory
     * filters out 10000 and maps the rest back through BillCategory.values(), so reordering the
     * enum's constants would relabel rows already stored.
     */
    @Column(name = "category_type_id")
    private int categoryTypeId;

    @Column(name = "circle")
    private String circle;

    @Column(name = "type")
    private String type;

    @Column(name = "sender")
    private String sender;

    @Column(name = "receiver")
    private String receiver;

    @Column(name = "historyType")
    private String historyType;

    @Column(name = "merchant")
    private String merchant;

    @Column(name = "transaction_type")
    private String transactionType;

    public HistoryTable() {
        //Empty Default Constructor
    }

    /**
     * Takes every column value in declaration order; saveHistoryList passes its derived month,
     * year and category id here instead of raw parser values.
     */
    public HistoryTable(String historyId, double amount, String paidVia, String reminderDate,
                        String forwardPhone, String forwardName, String reminderId, long paidDate,
                        int paidDateMonth, int paidDateYear, String status, String transactionId,
                        String orderId, boolean paymentStatus, String serviceType, String uniqueId,
                        long idOrder, long updated, String userId, String payType, boolean active,
                        boolean enabled, long created, String title, String category,
                        int categoryTypeId, String circle, String type, String sender,
                        String receiver, String historyType, String merchant, String transactionType) {
        this.historyId = historyId;
        this.amount = amount;
        this.paidVia = paidVia;
        this.reminderDate = reminderDate;
        this.forwardPhone = forwardPhone;
        this.forwardName = forwardName;
        this.reminderId = reminderId;
        this.paidDate = paidDate;
        this.paidDateMonth = paidDateMonth;
        this.paidDateYear = paidDateYear;
        this.status = status;
        this.transactionId = transactionId;
        this.orderId = orderId;
        this.paymentStatus = paymentStatus;
        this.serviceType = serviceType;
        this.uniqueId = uniqueId;
        this.idOrder = idOrder;
        this.updated = updated;
        this.userId = userId;
        this.payType = payType;
        this.active = active;
        this.enabled = enabled;
        this.created = created;
        this.title = title;
        this.category = category;
        this.categoryTypeId = categoryTypeId;
        this.circle = circle;
        this.type = type;
        this.sender = sender;
        this.receiver = receiver;
        this.historyType = historyType;
        this.merchant = merchant;
        this.transactionType = transactionType;
    }

    /**
     * Writes every parsed item in one transaction and returns the number of rows saved, or 0 when
     * the batch is rolled back.
     * With overWrite set, existing rows are removed first.
     */
    public static int saveHistoryList(boolean overWrite, ArrayList<HistoryResponseItemParser> parserArrayList) {
        int saved = 0;
        // With nothing to insert the delete runs on its own; otherwise it runs inside the
        // transaction below, so a rollback keeps the old rows.
        if (overWrite && (parserArrayList == null || parserArrayList.isEmpty())) {
            deleteAll();
        }
        if (parserArrayList != null && !parserArrayList.isEmpty()) {
            try {
                ActiveAndroid.beginTransaction();
                if (overWrite) {
                    deleteAll();
                }
                for (HistoryResponseItemParser historyResponseItemParser : parserArrayList) {
                    // Month and year are computed once here so the read methods can group rows
                    // without recomputing them from paid_date.
                    int month = MiscUtils.getMonthFromMillis(historyResponseItemParser.getPaidDate());
                    int year = getYear(historyResponseItemParser.getPaidDate());

                    // 10000 marks an item with no matching BillCategory; such rows still appear in
                    // the monthly and title lists but are left out of the category list.
                    int category = 10000;
                    // Items of the cube history type are classified by their category label, and
                    // all others by their merchant name.
                    if (historyResponseItemParser.getHistoryType().equalsIgnoreCase("cube")) {
                        //cube service
                        BillCategory billCategory = BillCategory.fromLabel(historyResponseItemParser.getCategory());
                        if (billCategory != null) {
                            category = billCategory.ordinal();
                        }
                    } else {
                        //regular service
                        BillCategory billCategory = BillCategory.fromLabel(historyResponseItemParser.getMerchant());
                        if (billCategory != null) {
                            category = billCategory.ordinal();
                        }
                    }

                    AppLogger.debug("category: "+category+" amount:"+historyResponseItemParser.getAmount());

                    // save() runs inside the open transaction, so nothing is kept unless
                    // setTransactionSuccessful is reached before endTransaction.
                    new HistoryTable(historyResponseItemParser.getId(), historyResponseItemParser.getAmount(),
                            historyResponseItemParser.getPaidVia(), historyResponseItemParser.getReminderDate(),
                            historyResponseItemParser.getForwardPhone(), historyResponseItemParser.getForwardName(),
                            historyResponseItemParser.getReminderId(), historyResponseItemParser.getPaidDate(),
                            month, year, historyResponseItemParser.getStatus(),
                            historyResponseItemParser.getTransactionId(), historyResponseItemParser.getOrderId(),
                            historyResponseItemParser.getPaymentStatus(), historyResponseItemParser.getServiceType(),
                            historyResponseItemParser.getUniqueId(), historyResponseItemParser.getIdOrder(),
                            historyResponseItemParser.getUpdated(), historyResponseItemParser.getUserId(),
                            historyResponseItemParser.getPayType(), historyResponseItemParser.getActive(),
                            historyResponseItemParser.getEnabled(), historyResponseItemParser.getCreated(),
                            historyResponseItemParser.getTitle(), historyResponseItemParser.getCategory(),
                            category, historyResponseItemParser.getCircle(), historyResponseItemParser.getType(),
                            historyResponseItemParser.getSender(), historyResponseItemParser.getReceiver(),
                            historyResponseItemParser.getHistoryType(), historyResponseItemParser.getMerchant(),
                            historyResponseItemParser.getTransactionType()).save();
                    saved++;
                }
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                // Any exception from a parser getter, the category lookup or save() skips
                // setTransactionSuccessful, so endTransaction rolls back every row inserted so far
                // along with the delete; reporting 0 matches that nothing was kept.
                saved = 0;
                AppLogger.error(Log.getStackTraceString(e));
            } finally {
                // Runs on both paths and commits only when setTransactionSuccessful was reached.
                ActiveAndroid.endTransaction();
            }
            AppLogger.error("History count: " + saved);
        }
        return saved;
    }

    /**
     * Removes every history row in one statement with no transaction of its own; when called from
     * saveHistoryList it joins the transaction already open there.
     */
    public static void deleteAll() {
        new Delete().from(HistoryTable.class).execute();
    }

    /**
     * Groups all rows by paid month, newest first, into HistoryModel entries of type 0 titled with
     * the full month name and year; paidStr prefixes each item's date label. For example, two rows
     * of one month worth 100 and 50, followed by a row of an earlier month worth 20, yield two
     * entries with totals 150 and 20, the first holding two details. An empty table gives an empty
     * list.
     */
    public static ArrayList<HistoryModel> getMonthlyHistory(String paidStr){
        AppLogger.debug("****getMonthlyHistory");
        int month=-1,year=-1;
        double totalAmount=0;
        ArrayList<HistoryDetailModel> detailModels=new ArrayList<>();
        ArrayList<HistoryModel> models=new ArrayList<>();
        // paid_date DESC decides the order in practice; because month and year were derived from
        // paid_date, rows of one month come out adjacent, which the single-pass grouping below
        // depends on.
        List<HistoryTable> responseItemParser = new Select().from(HistoryTable.class).orderBy("paid_date DESC, paid_date_year DESC, " +
                "paid_date_month DESC ").execute();
        AppLogger.debug("count:"+responseItemParser.size());

        if(responseItemParser!=null && !responseItemParser.isEmpty()){
            // sum accumulates the open month; it is written to the previous model and reset only
            // when a new month begins.
            double sum = 0;
            for(int i=0;i < responseItemParser.size();i++){
                HistoryTable it =responseItemParser.get(i);
                // month and year start at -1, so the first row always opens a group.
                if(it.getPaidDateMonth()!=month || it.getPaidDateYear()!=year){
                    month=it.getPaidDateMonth();
                    year=it.getPaidDateYear();

                    // Closes the previous month: its model gets the accumulated total and the
                    // buffered details, then the buffer is emptied for the new month.
                    if(models != null && !models.isEmpty()){
                        models.get(models.size()-1).setTotalAmount(sum);
                        models.get(models.size()-1).setTotalAmountStr("Rs. " +CommonUtils.formatAmount(sum));sum=0;
                        models.get(models.size()-1).getHistoryDetailModels().addAll(detailModels);
                        detailModels.clear();
                    }
                    // The month entry's category fields are copied from its first, newest row.
                    models.add(new HistoryModel(0,getMonthName(it.getPaidDateMonth())+" "+it.getPaidDateYear(), 0,"",new ArrayList<HistoryDetailModel>(),it.getCategory(),it.getCategoryTypeId()));
                    detailModels.clear();
                    detailModels.add(new HistoryDetailModel(it.getTitle(),it.getAmount(),it.getPaidDate(),paidStr+" "+getDayOfMonth(it.getPaidDate())+" "+getShortMonthName(it.getPaidDateMonth())+" "+it.getPaidDateYear(),it));
                    totalAmount=it.getAmount();
                    sum = sum + totalAmount;
                }else{

                    detailModels.add(new HistoryDetailModel(it.getTitle(), it.getAmount(), it.getPaidDate(), paidStr + " " + getDayOfMonth(it.getPaidDate()) + " " + getShortMonthName(it.getPaidDateMonth()) + " " + it.getPaidDateYear(), it));
                    totalAmount = it.getAmount();
                    sum = sum + totalAmount;
                }
            }
            // The loop closes a month only when the next one starts, so the last month is finished
            // here.
            if(models != null && !models.isEmpty()){
                models.get(models.size()-1).setTotalAmount(sum);
                models.get(models.size()-1).setTotalAmountStr("Rs. " +CommonUtils.formatAmount(sum));
                models.get(models.size()-1).getHistoryDetailModels().addAll(detailModels);
            }
        }

        AppLogger.debug("getMonthlyHistory()"+models.size());
        return models;
    }

    /**
     * Groups rows with a known category into HistoryModel entries of type 1, one per category in
     * ordinal order, each titled with the category name. Inside an entry the details alternate
     * between a month header (last constructor argument 0) and that month's items (1), newest
     * month first. The entry total is the category sum, and each header's amount is its month sum,
     * filled in once the month ends. For example, a category with rows 30 and 20 in one month and
     * 10 in an earlier month gives a total of 60 and details [header 50, 30, 20, header 10, 10].
     */
    public static ArrayList<HistoryModel> getCategoryHistory(String paidStr){

        // prevCategory, month and year start at -1 so the first row opens a group; groupPos is the
        // index in detailModels of the current month header and stays -1 until one exists.
        int prevCategory = -1,month=-1,year=-1,groupPos=-1;
        // sum totals the current category and totalAmount the current month.
        double sum = 0, totalAmount=0;

        ArrayList<HistoryDetailModel> detailModels=new ArrayList<>();
        ArrayList<HistoryModel> models=new ArrayList<>();

        // Rows carrying the 10000 marker are excluded, so each remaining id has to be a valid
        // BillCategory ordinal for the values() lookup below.
        List<HistoryTable> responseItemParser = new Select().from(HistoryTable.class).where("category_type_id != ?", 10000).orderBy
                ("category_type_id, paid_date DESC").execute();
        AppLogger.debug("category count:"+responseItemParser.size());
        if(responseItemParser != null && !responseItemParser.isEmpty()){

            for(int i=0;i < responseItemParser.size();i++){
                HistoryTable it =responseItemParser.get(i);
                // A category change also resets month and year to this row's values, so the
                // category's first month header is created in this branch rather than in the
                // month-change branch.
                if(it.getCategoryTypeId() != prevCategory){
                    prevCategory=it.getCategoryTypeId();
                    month=it.getPaidDateMonth();
                    year=it.getPaidDateYear();
                    if(models != null && !models.isEmpty()){
                        models.get(models.size()-1).setTotalAmount(sum);
                        models.get(models.size()-1).setTotalAmountStr("Rs. " +CommonUtils.formatAmount(sum));sum=0;
                        // The header already sits in detailModels, so setting its amount here
                        // back-fills the finished month's sum before the details are handed to the
                        // model.
                        if(groupPos!=-1) {
                            detailModels.get(groupPos).setAmount(totalAmount);
                            detailModels.get(groupPos).setAmountStr("Rs. " + CommonUtils.formatAmount(totalAmount));
                        }
                        models.get(models.size()-1).getHistoryDetailModels().addAll(detailModels);
                        detailModels.clear();
                    }
                    // values()[id] throws ArrayIndexOutOfBoundsException if a stored id lies
                    // outside the enum's range.
                    BillCategory newCategory= BillCategory.values()[prevCategory];
                    models.add(new HistoryModel(1, newCategory.getCategoryName(),0,"",new ArrayList<HistoryDetailModel>(),it.getCategory(),it.getCategoryTypeId()));
                    totalAmount=0;
                    detailModels.clear();
                    //group
                    detailModels.add(new HistoryDetailModel(getMonthName(it.getPaidDateMonth())+" "+ getYear(it.getPaidDate()),totalAmount,it.getPaidDate(),"",0,it));
                    // groupPos remembers this header for the later back-fill. Its label takes the
                    // year from getYear on paid_date, while item labels use the stored year; both
                    // come from the same millis at save time.
                    groupPos = detailModels.size()-1;
                    //details
                    detailModels.add(new HistoryDetailModel(it.getTitle(),it.getAmount(),it.getPaidDate(),paidStr+" "+getDayOfMonth(it.getPaidDate())+" "+getShortMonthName(it.getPaidDateMonth())+" "+it.getPaidDateYear(),1,it));
                    sum  = sum + it.getAmount();
                    totalAmount  = totalAmount + it.getAmount();
                }
                else{
                    // Same category, new month: settle the current header's amount, then open a
                    // new header and restart the month total.
                    if(month != it.getPaidDateMonth() || year != it.getPaidDateYear()) {
                        month=it.getPaidDateMonth();
                        year=it.getPaidDateYear();
                        if(groupPos!=-1) {
                            detailModels.get(groupPos).setAmount(totalAmount);
                            detailModels.get(groupPos).setAmountStr("Rs. " + CommonUtils.formatAmount(totalAmount));
                        }
                        // The amount passed here is the previous month's total and serves only as
                        // a placeholder until this month closes and replaces it.
                        detailModels.add(new HistoryDetailModel(getMonthName(it.getPaidDateMonth())+" "+ getYear(it.getPaidDate()), totalAmount, it.getPaidDate(),"" , 0, it));
                        groupPos = detailModels.size()-1;
                        // Reset after the header is built, so the month total counts from this row
                        // onward.
                        totalAmount=0;
                        detailModels.add(new HistoryDetailModel(it.getTitle(), it.getAmount(), it.getPaidDate(), paidStr + " " + getDayOfMonth(it.getPaidDate()) + " " + getShortMonthName(it.getPaidDateMonth()) + " " + it.getPaidDateYear(), 1, it));
                        sum  = sum + it.getAmount();
                        totalAmount  = totalAmount + it.getAmount();
                    }
                    else{
                        detailModels.add(new HistoryDetailModel(it.getTitle(), it.getAmount(), it.getPaidDate(), paidStr + " " + getDayOfMonth(it.getPaidDate()) + " " + getShortMonthName(it.getPaidDateMonth()) + " " + it.getPaidDateYear(), 1, it));
                        sum  = sum + it.getAmount();
                        totalAmount  = totalAmount + it.getAmount();
                    }
                }
            }
            // The loop closes groups only on a change, so the last category and its last month
            // header are settled here.
            if(models != null && !models.isEmpty()){
                models.get(models.size()-1).setTotalAmount(sum);
                models.get(models.size()-1).setTotalAmountStr("Rs. " +CommonUtils.formatAmount(sum));
                if(groupPos!=-1) {
                    detailModels.get(groupPos).setAmount(totalAmount);
                    detailModels.get(groupPos).setAmountStr("Rs. " + CommonUtils.formatAmount(totalAmount));
                }
                models.get(models.size()-1).getHistoryDetailModels().addAll(detailModels);
            }
        }

        return models;
    }

    /**
     * Same two-level grouping as getCategoryHistory, keyed by title instead of category and
     * producing HistoryModel entries of type 2; rows without a known category are included. Titles
     * are compared exactly, so titles that differ only in case or spacing form separate entries,
     * and ordering by title keeps equal titles adjacent.
     */
    public static ArrayList<HistoryModel> getTitleHistory(String paidStr){

        // prevName holds the title of the open entry; month, year and groupPos play the same roles
        // as in getCategoryHistory.
        String prevName = "";
        int month=-1,year=-1,groupPos=-1;
        double sum = 0, totalAmount=0;

        ArrayList<HistoryDetailModel> detailModels=new ArrayList<>();
        ArrayList<HistoryModel> models=new ArrayList<>();

        List<HistoryTable> responseItemParser = new Select().from(HistoryTable.class).orderBy
                ("title, paid_date DESC").execute();
        AppLogger.debug("name count:"+responseItemParser.size());

        if(responseItemParser != null && !responseItemParser.isEmpty()){
            for(int i=0;i < responseItemParser.size();i++){
                HistoryTable it =responseItemParser.get(i);
                if(!prevName.equals(it.getTitle())){
                    prevName=it.getTitle();
                    month=it.getPaidDateMonth();
                    year=it.getPaidDateYear();
                    if(models != null && !models.isEmpty()){
                        models.get(models.size()-1).setTotalAmount(sum);
                        models.get(models.size()-1).setTotalAmountStr("Rs. " +CommonUtils.formatAmount(sum));sum=0;
                        if(groupPos!=-1) {
                            detailModels.get(groupPos).setAmount(totalAmount);
                            detailModels.get(groupPos).setAmountStr("Rs. " + CommonUtils.formatAmount(totalAmount));
                        }
                        models.get(models.size()-1).getHistoryDetailModels().addAll(detailModels);
                        detailModels.clear();
                    }
                    models.add(new HistoryModel(2, it.getTitle(),0,"",new ArrayList<HistoryDetailModel>(),it.getCategory(),it.getCategoryTypeId()));
                    totalAmount=0;
                    detailModels.clear();
                    //group
                    detailModels.add(new HistoryDetailModel(getMonthName(it.getPaidDateMonth())+" "+ getYear(it.getPaidDate()),totalAmount,it.getPaidDate(),"",0,it));
                    groupPos = detailModels.size()-1;
                    //details
                    detailModels.add(new HistoryDetailModel(getMonthName(it.getPaidDateMonth())+" "+ getYear(it.getPaidDate()),it.getAmount(),it.getPaidDate(),paidStr+" "+getDayOfMonth(it.getPaidDate())+" "+getShortMonthName(it.getPaidDateMonth())+" "+it.getPaidDateYear(),1,it));
                    sum  = sum + it.getAmount();
                    totalAmount  = totalAmount + it.getAmount();
                }
                else{
                    if(month != it.getPaidDateMonth() || year != it.getPaidDateYear()) {
                        month=it.getPaidDateMonth();
                        year=it.getPaidDateYear();
                        if(groupPos!=-1) {
                            detailModels.get(groupPos).setAmount(totalAmount);
                            detailModels.get(groupPos).setAmountStr("Rs. " + CommonUtils.formatAmount(totalAmount));
                        }
                        detailModels.add(new HistoryDetailModel(getMonthName(it.getPaidDateMonth())+" "+ getYear(it.getPaidDate()), totalAmount, it.getPaidDate(),"" , 0, it));
                        groupPos = detailModels.size()-1;
                        totalAmount=0;
                        detailModels.add(new HistoryDetailModel(getMonthName(it.getPaidDateMonth())+" "+ getYear(it.getPaidDate()), it.getAmount(), it.getPaidDate(), paidStr + " " + getDayOfMonth(it.getPaidDate()) + " " + getShortMonthName(it.getPaidDateMonth()) + " " + it.getPaidDateYear(), 1, it));
                        sum  = sum + it.getAmount();
                        totalAmount  = totalAmount + it.getAmount();
                    }
                    else{
                        // Unlike the category list, item rows here are labelled with month and
                        // year rather than the row's title, since the entry itself already carries
                        // the title.
                        detailModels.add(new HistoryDetailModel(getMonthName(it.getPaidDateMonth())+" "+ getYear(it.getPaidDate()), it.getAmount(), it.getPaidDate(), paidStr + " " + getDayOfMonth(it.getPaidDate()) + " " + getShortMonthName(it.getPaidDateMonth()) + " " + it.getPaidDateYear(), 1, it));
                        sum  = sum + it.getAmount();
                        totalAmount  = totalAmount + it.getAmount();
                    }
                }
            }
            // Closes the last title after the loop, which closes groups only on a change.
            if(models != null && !models.isEmpty()){
                models.get(models.size()-1).setTotalAmount(sum);
                models.get(models.size()-1).setTotalAmountStr("Rs. " +CommonUtils.formatAmount(sum));
                models.get(models.size()-1).getHistoryDetailModels().addAll(detailModels);
                // The header back-fill runs after addAll here and still takes effect, because
                // addAll stored references to the same detail objects.
                if(groupPos!=-1) {
                    detailModels.get(groupPos).setAmount(totalAmount);
                    detailModels.get(groupPos).setAmountStr("Rs. " + CommonUtils.formatAmount(totalAmount));
                }
            }
        }
        return models;
    }

    /**
     * Formats millis with the pattern dd MMM, yyyy, using English month abbreviations and the
     * device's default time zone; a new formatter is built on each call, so no instance is shared.
     */
    public static String formatDate(long paidDateMillis) {
        Date date = new Date(paidDateMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Day of month, 1 to 31, read through a Calendar in the device's default time zone; getYear
     * below works the same way.
     */
    public static int getDayOfMonth(long paidDateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(paidDateMillis);
        return calendar.get(Calendar.DATE);
    }

    public static int getYear(long paidDateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(paidDateMillis);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Full month name in the default locale. month must be 1 to 12, since 0 would index -1 and
     * throw.
     */
    public static String getMonthName(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    /**
     * Short month name, with the same 1-based month contract as getMonthName.
     */
    public static String getShortMonthName(int month) {
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }

    public int getCategoryTypeId() {
        return categoryTypeId;
    }

    public double getAmount() {
        return amount;
    }

    public String getPaidVia() {
        return paidVia;
    }

    public String getReminderId() {
        return reminderId;
    }

    public long getPaidDate() {
        return paidDate;
    }

    public int getPaidDateMonth() {
        return paidDateMonth;
    }

    public int getPaidDateYear() {
        return paidDateYear;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * "received" for money that came in, "paid" for a payment; "" when the server gave none.
     */
    public String getTransactionType() {
        return transactionType == null ? "" : transactionType;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the private Parcel constructor.
     */
    public static final Creator<HistoryTable> CREATOR = new Creator<HistoryTable>() {
        @Override
        public HistoryTable createFromParcel(Parcel in) {
            return new HistoryTable(in);
        }

        @Override
        public HistoryTable[] newArray(int size) {
            return new HistoryTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the column fields in a fixed order that the Parcel constructor reads back
     * identically, with each boolean sent as one byte, 1 or 0. A new field has to be added at the
     * same position in both methods. Only the fields declared in this class are written; no state
     * held by Model is.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(historyId);
        dest.writeDouble(amount);
        dest.writeString(paidVia);
        dest.writeString(reminderDate);
        dest.writeString(forwardPhone);
        dest.writeString(forwardName);
        dest.writeString(reminderId);
        dest.writeLong(paidDate);
        dest.writeInt(paidDateMonth);
        dest.writeInt(paidDateYear);
        dest.writeString(status);
        dest.writeString(transactionId);
        dest.writeString(orderId);
        dest.writeByte((byte) (paymentStatus ? 1 : 0));
        dest.writeString(serviceType);
        dest.writeString(uniqueId);
        dest.writeLong(idOrder);
        dest.writeLong(updated);
        dest.writeString(userId);
        dest.writeString(payType);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(created);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeInt(categoryTypeId);
        dest.writeString(circle);
        dest.writeString(type);
        dest.writeString(sender);
        dest.writeString(receiver);
        dest.writeString(historyType);
        dest.writeString(merchant);
        dest.writeString(transactionType);
    }

    /**
     * Reads in exactly writeToParcel's order; any mismatch would shift every later field.
     */
    private HistoryTable(Parcel in) {
        historyId = in.readString();
        amount = in.readDouble();
        paidVia = in.readString();
        reminderDate = in.readString();
        forwardPhone = in.readString();
        forwardName = in.readString();
        reminderId = in.readString();
        paidDate = in.readLong();
        paidDateMonth = in.readInt();
        paidDateYear = in.readInt();
        status = in.readString();
        transactionId = in.readString();
        orderId = in.readString();
        // Any non-zero byte reads back as true.
        paymentStatus = in.readByte() != 0;
        serviceType = in.readString();
        uniqueId = in.readString();
        idOrder = in.readLong();
        updated = in.readLong();
        userId = in.readString();
        payType = in.readString();
        active = in.readByte() != 0;
        enabled = in.readByte() != 0;
        created = in.readLong();
        title = in.readString();
        category = in.readString();
        categoryTypeId = in.readInt();
        circle = in.readString();
        type = in.readString();
        sender = in.readString();
        receiver = in.readString();
        historyType = in.readString();
        merchant = in.readString();
        transactionType = in.readString();
    }
}
