/*
 * Stores a sparse row of float weights keyed by solver variable id as a singly linked list
 * threaded through three parallel arrays, with head as the first node and nextIndices chaining the
 * rest. New nodes are linked after the last visited node with a smaller id, so a list already in
 * ascending id order stays that way. Every insertion or removal also adjusts the variable's
 * usageCount and calls addToSystem or removeFromSystem on the shared LinearSystem. Slot reuse
 * depends on tail and isFull together: tail is the last slot handed out while the arrays still
 * have untouched room, and once they are full it points at the most recently freed slot.
 */
package unnamed;

import java.util.Arrays;

public final class WeightedVariableList {
   public int size;
   public int capacity;
   /**
    * Variable id per slot; remove writes -1 to mark a slot free for reuse.
    */
   public int[] variableIds;
   /**
    * Next slot in list order, -1 at the end.
    */
   public int[] nextIndices;
   public float[] weights;
   /**
    * -1 when the list is empty.
    */
   public int head;
   public int tail;
   public boolean isFull;
   public final LinearSystem system;
   public final ComponentHolder variablePool;

   public WeightedVariableList(LinearSystem system, ComponentHolder variablePool) {
      this.size = 0;
      // Capacity starts at 8 and doubles when no slot can be found.
      this.capacity = 8;
      this.variableIds = new int[8];
      this.nextIndices = new int[8];
      this.weights = new float[8];
      this.head = -1;
      this.tail = -1;
      this.isFull = false;
      this.system = system;
      this.variablePool = variablePool;
   }

   /**
    * Adds weight to any existing entry, treating sums within 0.001 of zero as zero and unlinking
    * that entry; e.g. 0.5 then -0.4995 leaves 0.0005, which snaps to 0 and drops the variable. A
    * weight strictly between -0.001 and 0.001 is ignored entirely.
    */
   public final void add(SolverVariable variable, float weight, boolean removeFromSystem) {
      if (!(weight > -0.001F) || !(weight < 0.001F)) {
         // An empty list always starts over at slot 0.
         if (this.head == -1) {
            this.head = 0;
            this.weights[0] = weight;
            this.variableIds[0] = variable.id;
            this.nextIndices[0] = -1;
            variable.usageCount++;
            variable.addToSystem(this.system);
            ++this.size;
            if (!this.isFull) {
               ++this.tail;
               if (this.tail >= this.variableIds.length) {
                  this.isFull = true;
                  this.tail = this.variableIds.length - 1;
               }
            }

         } else {
            int current = this.head;
            int previous = -1;

            // The counter bound stops the walk after size nodes even if the chain runs longer.
            for (int counter = 0; current != -1 && counter < this.size; current = this.nextIndices[current], ++counter) {
               if (this.variableIds[current] == variable.id) {
                  float value = this.weights[current] + weight;
                  if (value > -0.001F && value < 0.001F) {
                     value = 0.0F;
                  }

                  this.weights[current] = value;
                  if (value == 0.0F) {
                     if (current == this.head) {
                        this.head = this.nextIndices[current];
                     } else {
                        this.nextIndices[previous] = this.nextIndices[current];
                     }

                     if (removeFromSystem) {
                        variable.removeFromSystem(this.system);
                     }

                     if (this.isFull) {
                        this.tail = current;
                     }

                     --variable.usageCount;
                     --this.size;
                  }
                  return;
               }

               if (this.variableIds[current] < variable.id) {
                  previous = current;
               }
            }

            // With untouched room left, the slot after tail is used; when full, tail is reused if
            // it holds a freed id, otherwise the search falls through to a scan for -1 or to
            // growth.
            int slot = this.tail;
            if (this.isFull) {
               if (this.variableIds[slot] != -1) {
                  slot = this.variableIds.length;
               }
            } else {
               ++slot;
            }

            // Reuse a freed slot before growing the arrays
            if (slot >= this.variableIds.length && this.size < this.variableIds.length) {
               for (int index = 0; index < this.variableIds.length; ++index) {
                  if (this.variableIds[index] == -1) {
                     slot = index;
                     break;
                  }
               }
            }

            // Growth doubles every array, e.g. from 8 to 16, places the new node at index 8 and
            // sets tail to 7 so the increment below moves it to 8.
            if (slot >= this.variableIds.length) {
               slot = this.variableIds.length;
               this.capacity *= 2;
               this.isFull = false;
               this.tail = slot - 1;
               this.weights = Arrays.copyOf(this.weights, this.capacity);
               this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
               this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
            }

            this.variableIds[slot] = variable.id;
            this.weights[slot] = weight;
            if (previous != -1) {
               this.nextIndices[slot] = this.nextIndices[previous];
               this.nextIndices[previous] = slot;
            } else {
               this.nextIndices[slot] = this.head;
               this.head = slot;
            }

            ++variable.usageCount;
            variable.addToSystem(this.system);
            ++this.size;
            if (!this.isFull) {
               ++this.tail;
            }

            if (this.tail >= this.variableIds.length) {
               this.isFull = true;
               this.tail = this.variableIds.length - 1;
            }

         }
      }
   }

   /**
    * Unlinks all entries by resetting head, tail, size and isFull after removing each variable
    * from the system; the arrays keep their old contents and the next insertion starts again at
    * slot 0.
    */
   public final void clear() {
      int current = this.head;

      for (int counter = 0; current != -1 && counter < this.size; ++counter) {
         // variablePool.variables is read as an array indexed by variable id.
         SolverVariable variable = ((SolverVariable[]) this.variablePool.variables)[this.variableIds[current]];
         if (variable != null) {
            variable.removeFromSystem(this.system);
         }

         current = this.nextIndices[current];
      }

      this.head = -1;
      this.tail = -1;
      this.isFull = false;
      this.size = 0;
   }

   /**
    * Linear walk from head; an absent variable reads as 0.
    */
   public final float get(SolverVariable variable) {
      int current = this.head;

      for (int counter = 0; current != -1 && counter < this.size; ++counter) {
         if (this.variableIds[current] == variable.id) {
            return this.weights[current];
         }

         current = this.nextIndices[current];
      }

      return 0.0F;
   }

   public final int getSize() {
      return this.size;
   }

   /**
    * Position counts nodes in list order from head, so a lookup costs one step per position; a
    * position outside 0 to size-1 yields null.
    */
   public final SolverVariable getVariableAt(int position) {
      int current = this.head;

      for (int counter = 0; current != -1 && counter < this.size; ++counter) {
         if (counter == position) {
            return ((SolverVariable[]) this.variablePool.variables)[this.variableIds[current]];
         }

         current = this.nextIndices[current];
      }

      return null;
   }

   /**
    * Same walk as getVariableAt, returning 0 when the position is out of range.
    */
   public final float getWeightAt(int position) {
      int current = this.head;

      for (int counter = 0; current != -1 && counter < this.size; ++counter) {
         if (counter == position) {
            return this.weights[current];
         }

         current = this.nextIndices[current];
      }

      return 0.0F;
   }

   /**
    * Unlike add, put replaces an existing weight and keeps any non-zero value however small; a
    * weight of exactly 0 removes the variable from the list and from the system.
    */
   public final void put(SolverVariable variable, float weight) {
      if (weight == 0.0F) {
         this.remove(variable, true);
      } else {
         int current = this.head;
         if (current == -1) {
            this.head = 0;
            this.weights[0] = weight;
            this.variableIds[0] = variable.id;
            this.nextIndices[0] = -1;
            variable.usageCount++;
            variable.addToSystem(this.system);
            ++this.size;
            if (!this.isFull) {
               ++this.tail;
               if (this.tail >= this.variableIds.length) {
                  this.isFull = true;
                  this.tail = this.variableIds.length - 1;
               }
            }

         } else {
            int previous = -1;

            for (int counter = 0; current != -1 && counter < this.size; current = this.nextIndices[current], ++counter) {
               if (this.variableIds[current] == variable.id) {
                  this.weights[current] = weight;
                  return;
               }

               if (this.variableIds[current] < variable.id) {
                  previous = current;
               }
            }

            int slot = this.tail;
            if (this.isFull) {
               if (this.variableIds[slot] != -1) {
                  slot = this.variableIds.length;
               }
            } else {
               ++slot;
            }

            // Reuse a freed slot before growing the arrays
            if (slot >= this.variableIds.length && this.size < this.variableIds.length) {
               for (int index = 0; index < this.variableIds.length; ++index) {
                  if (this.variableIds[index] == -1) {
                     slot = index;
                     break;
                  }
               }
            }

            if (slot >= this.variableIds.length) {
               slot = this.variableIds.length;
               this.capacity *= 2;
               this.isFull = false;
               this.tail = slot - 1;
               this.weights = Arrays.copyOf(this.weights, this.capacity);
               this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
               this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
            }

            this.variableIds[slot] = variable.id;
            this.weights[slot] = weight;
            if (previous != -1) {
               this.nextIndices[slot] = this.nextIndices[previous];
               this.nextIndices[previous] = slot;
            } else {
               this.nextIndices[slot] = this.head;
               this.head = slot;
            }

            ++variable.usageCount;
            variable.addToSystem(this.system);
            int newSize = ++this.size;
            if (!this.isFull) {
               ++this.tail;
            }

            // Reaching one entry per array slot also marks the list full here.
            if (newSize >= this.variableIds.length) {
               this.isFull = true;
            }

            if (this.tail >= this.variableIds.length) {
               this.isFull = true;
               this.tail = this.variableIds.length - 1;
            }

         }
      }
   }

   /**
    * Returns the removed weight, or 0 when the variable is absent.
    */
   public final float remove(SolverVariable variable, boolean removeFromSystem) {
      int current = this.head;
      if (current == -1) {
         return 0.0F;
      } else {
         int counter = 0;
         int previous = -1;

         while (current != -1 && counter < this.size) {
            if (this.variableIds[current] == variable.id) {
               if (current == this.head) {
                  this.head = this.nextIndices[current];
               } else {
                  this.nextIndices[previous] = this.nextIndices[current];
               }

               if (removeFromSystem) {
                  variable.removeFromSystem(this.system);
               }

               --variable.usageCount;
               --this.size;
               // Marking the slot -1 lets the slot search find it; when the arrays are full, tail
               // now points here so the next insertion reuses it directly, e.g. freeing slot 3 of
               // 8 makes slot 3 the next one filled.
               this.variableIds[current] = -1;
               if (this.isFull) {
                  this.tail = current;
               }

               return this.weights[current];
            }

            int next = this.nextIndices[current];
            ++counter;
            previous = current;
            current = next;
         }

         return 0.0F;
      }
   }

   @Override
   public final String toString() {
      // Each node appends " -> weight : variable", so an empty list prints an empty string.
      String result = "";
      int current = this.head;

      for (int counter = 0; current != -1 && counter < this.size; current = this.nextIndices[current], ++counter) {
         String withArrow = result.concat(" -> ");
         String withWeight = new StringBuilder(withArrow).append(this.weights[current]).append(" : ").toString();
         result = new StringBuilder(withWeight).append(((SolverVariable[]) this.variablePool.variables)[this.variableIds[current]]).toString();
      }

      return result;
   }
}
