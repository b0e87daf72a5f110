/*
 * Pairs a program with member data. Customer.getMembership picks the first membership whose
 * program code matches "PPC", ignoring case, then reads counters and the end date from its member.
 */
package com.belverex.europcar.model.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Membership {


    @Expose
    @SerializedName("program")
    private Program program = null;
    @Expose
    @SerializedName("member")
    private Member member = null;

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

}
