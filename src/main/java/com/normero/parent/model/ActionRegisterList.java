/*
 * Page of sign-up items with page counters, inheriting code and msg from BaseModel.
 */
package com.normero.parent.model;

import java.util.ArrayList;

public class ActionRegisterList extends BaseModel {

    public String currentPage;

    public String pageTotal;

    public ArrayList<ActionRegister> signUpList;
}
