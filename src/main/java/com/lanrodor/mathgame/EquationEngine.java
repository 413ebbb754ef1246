/*
 * Generates arithmetic questions whose operands get harder as the question index grows.
 * setDifficultyLevels turns per-tier question counts into running totals, and setType then builds
 * a per-index plan of operation types that is shuffled within each tier; both must run, in that
 * order, before getEquation(int). For an index, getEquation finds the tier with getDifficulty and
 * takes the operation from the plan. It then passes the tier to the matching builder, which draws
 * operands so that the answer is a non-negative whole number with a set shape, such as carry or no
 * carry.
 */
package com.lanrodor.mathgame;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EquationEngine {

    /**
     * Running totals of question counts per tier, as built by setDifficultyLevels; entry l is the
     * first index that belongs to tier l + 1.
     */
    private int[] difficultyLevels;
    private int type = Equation.ALL;
    /**
     * Operation type for each question index. It stays null until setType fills it, so
     * getEquation(int) needs setType first.
     */
    List<Integer> questionTypes;

    /**
     * Past the end of the plan, the operation is drawn at random from 0 to 3 instead. A type that
     * matches no case yields null.
     */
    public Equation getEquation(int y) {
        int difficulty = getDifficulty(y);
        int equationType;
        if (y < questionTypes.size()) {
            equationType = questionTypes.get(y);
        } else {
            equationType = (int) Math.floor(Math.random() * (4 - 0) + 0);
        }
        Log.d("===== Mina", "==== EquationType: " + equationType + " Diff: " + difficulty);

        switch (equationType) {
            case Equation.ADDITION:
                return getAddEquation(difficulty);
            case Equation.SUBTRACTION:
                return getSubEquation(difficulty);
            case Equation.MULTIPLICATION:
                return getMulEquation(difficulty);
            case Equation.DIVISION:
                return getDivEquation(difficulty);
            default:
                return null;
        }
    }

    /**
     * Ignores the index plan and the type field, which the parameter hides. EASY draws tier 0 or
     * 1, MEDIUM 2 or 3, and HARD 4 or 5. Any other value keeps tier 6, which every builder handles
     * in its default branch.
     */
    public Equation getEquation(int type, int difficultyLevel) {
        int difficulty = 6;
        switch (difficultyLevel) {
            case Equation.EASY:
                difficulty = (int) Math.floor(Math.random() * (2 - 0) + 0);
                break;
            case Equation.MEDIUM:
                difficulty = (int) Math.floor(Math.random() * (4 - 2) + 2);
                break;
            case Equation.HARD:
                difficulty = (int) Math.floor(Math.random() * (6 - 4) + 4);
                break;
        }
        switch (type) {
            case Equation.ADDITION:
                return getAddEquation(difficulty);
            case Equation.SUBTRACTION:
                return getSubEquation(difficulty);
            case Equation.MULTIPLICATION:
                return getMulEquation(difficulty);
            case Equation.DIVISION:
                return getDivEquation(difficulty);
            default:
                return null;
        }
    }

    /**
     * Tier 0 adds 1–5 and 0–5, and tier 1 adds two digits of 6–9, so its sum always passes 10.
     * Tiers 2 to 4 build two-digit numbers whose units sum to at most 9, so there is no carry.
     * Tier 5 and above pick units of 5–9 in both numbers, so the units always carry.
     */
    public Equation getAddEquation(int x) {
        Equation equation = new Equation();
        equation.operation = Equation.ADDITION;

        switch (x) {
            case 0:
                equation.num1 = (int) Math.floor(Math.random() * (6 - 1) + 1);
                equation.num2 = (int) Math.floor(Math.random() * 6);
                break;
            case 1:
                equation.num1 = (int) Math.floor(Math.random() * (10 - 6) + 6);
                equation.num2 = (int) Math.floor(Math.random() * (10 - 6) + 6);
                break;
            case 2:
                int d1 = (int) Math.floor(Math.random() * (3 - 1) + 1);
                int d2 = (int) Math.floor(Math.random() * (3 - 1) + 1);
                int d3 = (int) Math.floor(Math.random() * 6);
                int d4 = (int) Math.floor(Math.random() * 5);
                equation.num1 = d1 * 10 + d3;
                equation.num2 = d2 * 10 + d4;
                break;
            case 3:
                int d5 = (int) Math.floor(Math.random() * (6 - 3) + 3);
                int d6 = (int) Math.floor(Math.random() * (5 - 3) + 3);
                int d7 = (int) Math.floor(Math.random() * 6);
                int d8 = (int) Math.floor(Math.random() * 5);
                equation.num1 = d5 * 10 + d7;
                equation.num2 = d6 * 10 + d8;
                break;
            // Units of 1–4 and 1–5 sum to at most 9; for example, 53 + 45 = 98.
            case 4:
                int d9 = (int) Math.floor(Math.random() * (6 - 1) + 1);
                int d10 = (int) Math.floor(Math.random() * (5 - 1) + 1);
                int d11 = (int) Math.floor(Math.random() * 4) + 1;
                int d12 = (int) Math.floor(Math.random() * 5) + 1;
                equation.num1 = d9 * 10 + d11;
                equation.num2 = d10 * 10 + d12;
                break;
            case 5:
                int d13 = (int) Math.floor(Math.random() * (5 - 1) + 1);
                int d14 = (int) Math.floor(Math.random() * (5 - 1) + 1);
                int d15 = (int) Math.floor(Math.random() * 5) + 5;
                int d16 = (int) Math.floor(Math.random() * 5) + 5;
                equation.num1 = d13 * 10 + d15;
                equation.num2 = d14 * 10 + d16;
                break;
            // Tier 6 and anything above: both numbers are 55–99 with units of 5–9, so sums run
            // from 110 to 198.
            default:
                int d17 = (int) Math.floor(Math.random() * (10 - 5) + 5);
                int d18 = (int) Math.floor(Math.random() * (10 - 5) + 5);
                int d19 = (int) Math.floor(Math.random() * 5) + 5;
                int d20 = (int) Math.floor(Math.random() * 5) + 5;
                equation.num1 = d17 * 10 + d19;
                equation.num2 = d18 * 10 + d20;
                break;
        }

        equation.result = equation.num1 + equation.num2;
        return equation;
    }

    /**
     * num1 ≥ num2 in every tier. In tiers 2 to 4, num1 has one, two or three more tens than num2,
     * and a units digit (5–9) no smaller than num2's (1–5). There is no borrowing, so the answers
     * are 10–18, 20–28 or 30–38. Tiers 5 and above make num2's units digit the larger one, which
     * forces a borrow.
     */
    public Equation getSubEquation(int x) {
        Equation equation = new Equation();
        equation.operation = Equation.SUBTRACTION;
        switch (x) {
            case 0:
                equation.num1 = (int) Math.floor(Math.random() * (7 - 3) + 3);
                equation.num2 = (int) Math.floor(Math.random() * 4);
                break;
            case 1:
                equation.num1 = (int) Math.floor(Math.random() * (10 - 5) + 5);
                equation.num2 = (int) Math.floor(Math.random() * (6 - 2) + 2);
                break;
            case 2:
                int d1 = (int) Math.floor(Math.random() * (4 - 1) + 1);
                int d2 = (int) Math.floor(Math.random() * 5) + 1;
                int d3 = (int) Math.floor(Math.random() * 5) + 5;
                // Example: d1 = 2, d2 = 3 and d3 = 7 give 37 − 23 = 14.
                equation.num1 = (d1 + 1) * 10 + d3;
                equation.num2 = d1 * 10 + d2;
                break;
            case 3:
                int d5 = (int) Math.floor(Math.random() * (7 - 3) + 3);
                int d6 = (int) Math.floor(Math.random() * 5) + 1;
                int d7 = (int) Math.floor(Math.random() * 5) + 5;
                equation.num1 = (d5 + 2) * 10 + d7;
                equation.num2 = d5 * 10 + d6;
                break;
            case 4:
                int d8 = (int) Math.floor(Math.random() * (7 - 1) + 1);
                int d9 = (int) Math.floor(Math.random() * 5) + 1;
                int d10 = (int) Math.floor(Math.random() * 5) + 5;
                equation.num1 = (d8 + 3) * 10 + d10;
                equation.num2 = d8 * 10 + d9;
                break;
            case 5:
                int d11 = (int) Math.floor(Math.random() * (10 - 6) + 6);
                int d12 = (int) Math.floor(Math.random() * (5 - 1) + 1);
                int d13 = (int) Math.floor(Math.random() * 5);
                // d14 is one or two above d13 (1–6), so it stays a single digit and exceeds num1's
                // units. Example: 72 − 34 = 38. A tens gap of at least 2 keeps the result at 18 or
                // more.
                int d14 = (int) Math.floor(Math.random() * 2) + 1 + d13;
                equation.num1 = d11 * 10 + d13;
                equation.num2 = d12 * 10 + d14;
                break;
            default:
                int d15 = (int) Math.floor(Math.random() * (10 - 6) + 6);
                int d16 = (int) Math.floor(Math.random() * (5 - 1) + 1);
                int d17 = (int) Math.floor(Math.random() * 5);
                // Same pattern with a units gap of 2–4 (d18 is at most 8); the smallest result is
                // 60 − 44 = 16.
                int d18 = (int) Math.floor(Math.random() * 3) + 2 + d17;
                equation.num1 = d15 * 10 + d17;
                equation.num2 = d16 * 10 + d18;
                break;
        }

        equation.result = equation.num1 - equation.num2;
        return equation;
    }

    /**
     * Tiers 0–2 multiply single digits: 0–5 × 0–5, then 5–9 × 2–5, then 5–9 × 5–9. Tiers 3–5
     * multiply a two-digit number by one digit; its digits are 1–3 in tier 3 and 4–9 from tier 4
     * on. Tier 6 and above multiply 44–99 by 14–19.
     */
    public Equation getMulEquation(int x) {
        Equation equation = new Equation();
        equation.operation = Equation.MULTIPLICATION;
        switch (x) {
            case 0:
                equation.num1 = (int) Math.floor(Math.random() * (6 - 0) + 0);
                equation.num2 = (int) Math.floor(Math.random() * 6);
                break;
            case 1:
                equation.num1 = (int) Math.floor(Math.random() * (10 - 5) + 5);
                equation.num2 = (int) Math.floor(Math.random() * (6 - 2) + 2);
                break;
            case 2:
                equation.num1 = (int) Math.floor(Math.random() * (10 - 5) + 5);
                equation.num2 = (int) Math.floor(Math.random() * (10 - 5) + 5);
                break;
            case 3:
                equation.num1 = (int) Math.floor(Math.random() * (4 - 1) + 1) * 10 + (int) Math.floor(Math.random() * (4 - 1) + 1);
                equation.num2 = (int) Math.floor(Math.random() * (4 - 1) + 1);
                break;
            case 4:
                equation.num1 = (int) Math.floor(Math.random() * (10 - 4) + 4) * 10 + (int) Math.floor(Math.random() * (10 - 4) + 4);
                equation.num2 = (int) Math.floor(Math.random() * (4 - 1) + 1);
                break;
            case 5:

                equation.num1 = (int) Math.floor(Math.random() * (10 - 4) + 4) * 10 + (int) Math.floor(Math.random() * (10 - 4) + 4);
                equation.num2 = (int) Math.floor(Math.random() * (10 - 4) + 4);
                break;
            default:
                equation.num1 = (int) Math.floor(Math.random() * (10 - 4) + 4) * 10 + (int) Math.floor(Math.random() * (10 - 4) + 4);
                equation.num2 = (int) Math.floor(Math.random() * (10 - 4) + 4) + 10;
                break;
        }

        equation.result = equation.num1 * equation.num2;
        return equation;
    }

    /**
     * Built backwards: the divisor num2 is drawn first and num1 is num2 times a quotient, so the
     * division is exact and result is that quotient. Divisors are never zero. They are 1–4, 1–3
     * and 5–9 in tiers 0–2, then 11–13, 14–15, 16–17 and 18–19.
     */
    public Equation getDivEquation(int x) {
        Equation equation = new Equation();
        equation.operation = Equation.DIVISION;
        switch (x) {
            case 0:
                equation.num2 = (int) Math.floor(Math.random() * (5 - 1) + 1);
                equation.num1 = equation.num2 * (int) Math.floor(Math.random() * (5 - 1) + 1);
                break;
            case 1:
                equation.num2 = (int) Math.floor(Math.random() * (4 - 1) + 1);
                equation.num1 = equation.num2 * (int) Math.floor(Math.random() * (10 - 5) + 5);
                break;
            case 2:
                equation.num2 = (int) Math.floor(Math.random() * (10 - 5) + 5);
                equation.num1 = equation.num2 * (int) Math.floor(Math.random() * (10 - 5) + 5);
                break;
            case 3:
                equation.num2 = ((int) Math.floor(Math.random() * (4 - 1) + 1)) + 10;
                equation.num1 = equation.num2 * (int) Math.floor(Math.random() * (4 - 1) + 1);
                break;
            case 4:
                equation.num2 = ((int) Math.floor(Math.random() * (6 - 4) + 4)) + 10;
                equation.num1 = equation.num2 * (int) Math.floor(Math.random() * (6 - 4) + 4);
                break;
            case 5:
                equation.num2 = ((int) Math.floor(Math.random() * (8 - 6) + 6)) + 10;
                equation.num1 = equation.num2 * (int) Math.floor(Math.random() * (8 - 6) + 6);
                break;
            default:
                equation.num2 = ((int) Math.floor(Math.random() * (10 - 8) + 8)) + 10;
                // Example: divisor 19 and quotient 8 give 152 ÷ 19 = 8.
                equation.num1 = equation.num2 * (int) Math.floor(Math.random() * (10 - 8) + 8);
                break;
        }

        equation.result = equation.num1 / equation.num2;
        return equation;
    }

    /**
     * Returns the difficulty level for the given question index.
     */
    public int getDifficulty(int y) {
        // Scans from the highest total down and returns one more than the first index whose total
        // y has reached; below the first total it returns 0. With totals {8, 16, 24, 32, 40, 48,
        // 1548}, y = 5 gives 0, y = 20 gives 2 and y = 2000 gives 7.
        for (int l = difficultyLevels.length - 1; l >= 0; l--) {
            if (y >= difficultyLevels[l]) {
                return l + 1;
            }
        }
        return 0;
    }

    /**
     * Each tier contributes whole rounds of queCount types, which are 0 to queCount − 1, or
     * shifted up by 2 in MULTIPLICATION_DIVISION mode. Each tier is shuffled on its own, so it
     * keeps an even mix and the tiers stay in index order.
     */
    public List<Integer> prepareQuestionTypes(int queCount) {
        List<Integer> types = new ArrayList<>();
        List<Integer> tierTypes;
        for (int d = 0; d < difficultyLevels.length; d++) {
            // Recovers the tier's own size from the running totals.
            int queLength = d == 0 ? difficultyLevels[d] : difficultyLevels[d] - difficultyLevels[d - 1];
            tierTypes = new ArrayList<>();
            // The plan lines up with getDifficulty's tiers only while each tier size is a multiple
            // of queCount, because the integer division drops the remainder. For example, a tier
            // of 9 with queCount 4 yields 8 entries.
            for (int que = 0; que < queLength / queCount; que++) {
                for (int t = 0; t < queCount; t++) {
                    if (type == Equation.MULTIPLICATION_DIVISION) {
                        tierTypes.add(t + 2);
                    } else {
                        tierTypes.add(t);
                    }
                }
            }
            Collections.shuffle(tierTypes);
            for (int q = 0; q < tierTypes.size(); q++) {
                types.add(tierTypes.get(q));
            }
        }
        return types;
    }

    /**
     * Four types per round for ALL, two for any other mode. prepareQuestionTypes reads
     * difficultyLevels, so setDifficultyLevels must run first.
     */
    public void setType(int value) {
        type = value;
        questionTypes = new ArrayList<>();
        if (type == Equation.ALL) {
            questionTypes = prepareQuestionTypes(4);
        } else {
            questionTypes = prepareQuestionTypes(2);
        }
        Log.d("=== Game", "=== questionTypes: " + questionTypes.toString());
    }

    /**
     * Writes the running totals into a new array: {8, 8, 8, 8, 8, 8, 1500} becomes {8, 16, 24, 32,
     * 40, 48, 1548}. A plan already built by setType is not rebuilt here.
     */
    public void setDifficultyLevels(int[] levels) {
        difficultyLevels = new int[levels.length];
        int sum = 0;
        for (int l = 0; l < levels.length; l++) {
            sum += levels[l];
            difficultyLevels[l] = sum;
        }
    }
}
