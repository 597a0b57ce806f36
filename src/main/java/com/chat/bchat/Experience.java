package com.chat.bchat;

/**
 * One work experience of a profile; dates are epoch milliseconds and an end date of 0 means the
 * job is current.
 */
public class Experience {
    public String company, job_title;
    public long sart_date, end_date;

    public Experience() {
    }

    public Experience(String company, String job_title, long sart_date, long end_date) {
        this.company = company;
        this.job_title = job_title;
        this.sart_date = sart_date;
        this.end_date = end_date;
    }
}
