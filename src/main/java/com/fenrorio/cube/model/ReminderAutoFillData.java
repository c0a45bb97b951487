/*
 * Carries the values read from a bill SMS into the add-reminder form as plain strings set one at a
 * time. Note, month, year, completed and networkProvider have setters but no getters, so inside
 * this class only toString reads them back.
 */
package com.fenrorio.cube.model;

/**
 * What a bill found in an SMS puts into the add-reminder form: the amount, the card number, the
 * due day and the reminder title. phoneNumber is read by the form but no SMS gives one.
 */
public class ReminderAutoFillData {

    /**
     * A field that no setter touches stays null, and completed stays false, so the form gets null
     * wherever nothing was found.
     */
    private String cardNumber;
    private String phoneNumber;
    private String note;
    /**
     * day, month and year are separate strings, and nothing here checks that together they form a
     * real date.
     */
    private String day;
    private String month;
    private String year;
    private String category;
    /**
     * completed has a setter but no getter; toString is its only reader in this class.
     */
    private boolean completed;
    private String name;
    private String networkProvider;
    /**
     * amount is held as a String; nothing here parses it or checks that it is a number.
     */
    private String amount;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Prints every field, including those without a getter, and a null shows inside its
        // quotes, for example cardNumber='null'.
        return "ReminderAutoFillData{" +
                "cardNumber='" + cardNumber + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", note='" + note + '\'' +
                ", day='" + day + '\'' +
                ", month='" + month + '\'' +
                ", year='" + year + '\'' +
                ", category='" + category + '\'' +
                ", completed=" + completed +
                ", name='" + name + '\'' +
                ", networkProvider='" + networkProvider + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
