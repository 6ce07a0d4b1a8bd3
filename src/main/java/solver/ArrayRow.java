/*
 * Holds one row of a linear system as an optional pivot variable, a constant, and weighted
 * variable terms kept in a VariableStorage. Builder methods add terms, may set the constant, and
 * return the row for chaining. replaceVariable turns one term into the pivot and rescales the
 * rest, while substituteVariable and addRow fold a known value or another row into this one. When
 * a fold leaves no terms, the row marks itself done and sets emptyRow on the system.
 * findLeavingVariable, which pickPivot also uses, chooses the slack or error term with the most
 * negative coefficient.
 */
package solver;

import java.util.ArrayList;

import text.Strings;

public class ArrayRow implements LinearSystem.Row {
   /**
    * Null means the row has no pivot; toString then prints 0 on the left, and isEmpty can only
    * return true in this state.
    */
   public SolverVariable pivotVariable = null;
   public float constant = 0.0F;
   public ArrayList<SolverVariable> variables = new ArrayList();
   public boolean done = false;
   /**
    * The no-argument constructor leaves this null, and every builder and solver method
    * dereferences it, so that form needs storage assigned before use.
    */
   public ArrayRow.VariableStorage storage;

   public ArrayRow() {
   }

   public ArrayRow(EventDaoImpl cache) {
      this.storage = new ArrayVariableStorage(this, cache);
   }

   @Override
   public SolverVariable pickPivot(LinearSystem system, boolean[] avoid) {
      return this.findLeavingVariable(avoid, (SolverVariable)null);
   }

   @Override
   public void addError(SolverVariable error) {
      float weight;
      switch(error.strength) {
      case 1:
         weight = 1.0F;
         break;
      case 2:
         weight = 1000.0F;
         break;
      case 3:
         weight = 1000000.0F;
         break;
      case 4:
         weight = 1.0E9F;
         break;
      case 5:
         weight = 1.0E12F;
         break;
      default:
         weight = 1.0F;
      }

      this.storage.addVariable(error, weight);
   }

   /**
    * Adds two new error variables of the given strength with opposite signs, so the row gains ep -
    * em.
    */
   public ArrayRow createErrorPair(LinearSystem system, int strength) {
      this.storage.addVariable(system.createErrorVariable(strength, "ep"), 1.0F);
      this.storage.addVariable(system.createErrorVariable(strength, "em"), -1.0F);
      return this;
   }

   @Override
   public void clear() {
      this.storage.clear();
      this.pivotVariable = null;
      this.constant = 0.0F;
   }

   /**
    * Adds -first + second + amount*third - amount*fourth and leaves the constant alone; amount 2
    * gives coefficients -1, 1, 2 and -2.
    */
   public ArrayRow initFourTerms(SolverVariable first, SolverVariable second, SolverVariable third, SolverVariable fourth, float amount) {
      this.storage.addVariable(first, -1.0F);
      this.storage.addVariable(second, 1.0F);
      this.storage.addVariable(third, amount);
      this.storage.addVariable(fourth, -amount);
      return this;
   }

   /**
    * Stores constant margin with terms -A, +B, -slack. A negative margin is made positive and
    * every sign flipped, so the constant is never negative. For example, margin -4 gives constant
    * 4 with terms +A, -B, +slack.
    */
   public ArrayRow createRowLessThan(SolverVariable variableA, SolverVariable variableB, SolverVariable slack, int margin) {
      boolean inverse = false;
      // A zero margin skips this block, so the constant keeps its current value, which is 0 on a
      // fresh or cleared row.
      if (margin != 0) {
         if (margin < 0) {
            margin *= -1;
            inverse = true;
         }

         this.constant = (float)margin;
      }

      if (!inverse) {
         this.storage.addVariable(variableA, -1.0F);
         this.storage.addVariable(variableB, 1.0F);
         this.storage.addVariable(slack, -1.0F);
      } else {
         this.storage.addVariable(variableA, 1.0F);
         this.storage.addVariable(variableB, -1.0F);
         this.storage.addVariable(slack, 1.0F);
      }

      return this;
   }

   /**
    * Sign handling matches createRowLessThan except for the slack term: margin 5 gives constant 5
    * with -A + B + slack, and margin -5 gives constant 5 with +A - B - slack.
    */
   public ArrayRow createRowGreaterThan(SolverVariable variableA, SolverVariable variableB, SolverVariable slack, int margin) {
      boolean inverse = false;
      if (margin != 0) {
         if (margin < 0) {
            margin *= -1;
            inverse = true;
         }

         this.constant = (float)margin;
      }

      if (!inverse) {
         this.storage.addVariable(variableA, -1.0F);
         this.storage.addVariable(variableB, 1.0F);
         this.storage.addVariable(slack, 1.0F);
      } else {
         this.storage.addVariable(variableA, 1.0F);
         this.storage.addVariable(variableB, -1.0F);
         this.storage.addVariable(slack, -1.0F);
      }

      return this;
   }

   /**
    * Builds 0.5*third + 0.5*fourth - 0.5*first - 0.5*second and overwrites the constant with
    * -amount, so amount 3 sets it to -3.
    */
   public ArrayRow createRowAverage(SolverVariable first, SolverVariable second, SolverVariable third, SolverVariable fourth, float amount) {
      this.storage.addVariable(third, 0.5F);
      this.storage.addVariable(fourth, 0.5F);
      this.storage.addVariable(first, -0.5F);
      this.storage.addVariable(second, -0.5F);
      this.constant = -amount;
      return this;
   }

   /**
    * Reads only the variable's usageCount, not this row; counts of 0 and 1 both give true.
    */
   public final boolean isSingleVariable(SolverVariable variable) {
      boolean single;
      if (variable.usageCount <= 1) {
         single = true;
      } else {
         single = false;
      }

      return single;
   }

   /**
    * Starts the best value at 0 and keeps a term only when its coefficient is strictly lower, so
    * only negative coefficients qualify and ties keep the first found. For eligible coefficients
    * -2 and -5 it returns the -5 variable; if none qualify, it returns null. avoid is indexed by
    * variable id, so it must cover every id in the row.
    */
   public final SolverVariable findLeavingVariable(boolean[] avoid, SolverVariable exclude) {
      int size = this.storage.getSize();
      SolverVariable leaving = null;
      float minValue = 0.0F;

      for(int i = 0; i < size; ++i) {
         float value = this.storage.getVariableValue(i);
         if (value < 0.0F) {
            SolverVariable variable = this.storage.getVariable(i);
            // only slack (3) or error (4) variables that are not excluded can leave
            if ((avoid == null || !avoid[variable.id]) && variable != exclude && (variable.type == 3 || variable.type == 4) && value < minValue) {
               minValue = value;
               leaving = variable;
            }
         }
      }

      return leaving;
   }

   @Override
   public boolean isEmpty() {
      boolean empty = false;
      if (this.pivotVariable == null && this.constant == 0.0F && this.storage.getSize() == 0) {
         empty = true;
      }

      return empty;
   }

   /**
    * Any current pivot first goes back into the terms with coefficient -1, and its index is reset
    * to -1. The new pivot's coefficient is negated into factor, the constant is divided by it, and
    * the storage is scaled by it. A coefficient of -2 gives factor 2 and turns a constant of 6
    * into 3; a coefficient of -1 skips the rescale.
    */
   public void replaceVariable(SolverVariable variable) {
      float factor;
      if (this.pivotVariable != null) {
         this.storage.addVariable(this.pivotVariable, -1.0F);
         this.pivotVariable.index = -1;
         this.pivotVariable = null;
      }

      factor = this.storage.removeVariable(variable, true) * -1.0F;
      this.pivotVariable = variable;
      if (factor != 1.0F) {
         this.constant /= factor;
         this.storage.scale(factor);
      }

   }

   /**
    * Does nothing unless the variable is marked inRow. Its value times its coefficient moves into
    * the constant before the term is dropped, so coefficient 2 and value 3 add 6.
    */
   public void substituteVariable(LinearSystem system, SolverVariable variable, boolean removeFromDefinition) {
      if (variable.inRow) {
         float factor = this.storage.getValueOf(variable);
         this.constant += variable.value * factor;
         this.storage.removeVariable(variable, removeFromDefinition);
         if (removeFromDefinition) {
            variable.removeReference(this);
         }

         if (this.storage.getSize() == 0) {
            this.done = true;
            system.emptyRow = true;
         }
      }

   }

   /**
    * The storage merges the other row's terms and returns the factor it used, and the constant
    * gains row.constant times that factor; factor -1.5 with constant 4 adds -6. When
    * removeFromDefinition is set, the other row must have a pivot.
    */
   public void addRow(LinearSystem system, ArrayRow row, boolean removeFromDefinition) {
      float factor = this.storage.addFromRow(row, removeFromDefinition);
      this.constant += row.constant * factor;
      if (removeFromDefinition) {
         row.pivotVariable.removeReference(this);
      }

      // Unlike substituteVariable, an emptied row is only marked done when it already has a pivot.
      if (this.pivotVariable != null && this.storage.getSize() == 0) {
         this.done = true;
         system.emptyRow = true;
      }

   }

   /**
    * Prints the pivot, then the constant, then the signed terms. A coefficient of exactly 1 omits
    * its number, and a negative first term gets a leading "- ". For pivot x, no constant, and
    * terms -1 a and 2 b, the result is "x = - a + 2.0 b"; a row with nothing on the right prints
    * 0.0.
    */
   @Override
   public String toString() {
      String result;
      if (this.pivotVariable == null) {
         result = Strings.concat("0", " = ");
      } else {
         result = Strings.concat(android.support.v4.media.e_2.a("").append(this.pivotVariable).toString(), " = ");
      }

      boolean addedTerm;
      if (this.constant != 0.0F) {
         result = android.support.v4.media.e_2.a(result).append(this.constant).toString();
         addedTerm = true;
      } else {
         addedTerm = false;
      }

      int size = this.storage.getSize();

      for(int i = 0; i < size; ++i) {
         SolverVariable variable = this.storage.getVariable(i);
         if (variable != null) {
            float amount = this.storage.getVariableValue(i);
            if (amount != 0.0F) {
               String name = variable.toString();
               if (!addedTerm) {
                  if (amount < 0.0F) {
                     result = Strings.concat(result, "- ");
                     amount *= -1.0F;
                  }
               } else if (amount > 0.0F) {
                  result = Strings.concat(result, " + ");
               } else {
                  result = Strings.concat(result, " - ");
                  amount *= -1.0F;
               }

               if (amount == 1.0F) {
                  result = Strings.concat(result, name);
               } else {
                  result = result + amount + " " + name;
               }

               addedTerm = true;
            }
         }
      }

      if (!addedTerm) {
         result = Strings.concat(result, "0.0");
      }

      return result;
   }

   /**
    * Term store behind a row; removeVariable returns the removed coefficient and addFromRow the
    * merge factor, which replaceVariable and addRow depend on.
    */
   public interface VariableStorage {
      void addVariable(SolverVariable variable, float value);

      void clear();

      SolverVariable getVariable(int index);

      int getSize();

      float getVariableValue(int index);

      boolean hasVariable(SolverVariable variable);

      void normalize();

      float removeVariable(SolverVariable variable, boolean removeFromDefinition);

      void add(SolverVariable variable, float value, boolean removeFromDefinition);

      float getValueOf(SolverVariable variable);

      float addFromRow(ArrayRow row, boolean removeFromDefinition);

      void scale(float amount);
   }
}
